// Stand-in for the app's server, which can't be had here: the records it keeps in memory
// (users, orders with waypoints and bids, frequent addresses, ledger rows; the HTTP client's orders).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {

	private Model() {
	}

	static final int CONSIGNOR = 0, DRIVER = 1;

	static final class User {
		long id;
		int type;
		String phone, password = "123456", nickname = "", recommender = "", area = "";
		// drivers
		String carNumber = "";
		int truckType;
		boolean online;
		String lat = "", lng = "";
		int finishCount, evalCount, goodCount, gradeSum;
		// profile and wallet
		byte[] head;
		int headVersion;
		long balance;
		byte accountType = -1;
		String accountTypeName = "", accountName = "", account = "";
		long lastWithdrawDay = -1;
		// what the HTTP client registers: its normal address with coordinates, contacts, status, version
		String normaladdress = "", qq = "", weixin = "", versionnum = "";
		double addressLat, addressLng;
		int status;
		final Set<Long> frequentDrivers = new LinkedHashSet<>();
		final List<Ledger> ledger = new ArrayList<>();

		/** Stars 0-5 from the consignors' evaluations; 5 until the first one. */
		short grade() {
			return (short) (evalCount == 0 ? 5 : Math.round((float) gradeSum / evalCount));
		}

		String valueRate() {
			return (evalCount == 0 ? 100 : goodCount * 100 / evalCount) + "%";
		}

		String name() {
			return nickname.isEmpty() ? phone : nickname;
		}
	}

	static class Place {
		String province = "", city = "", district = "", address = "", lat = "", lng = "";

		String text() {
			return address.isEmpty() ? city + district : address;
		}
	}

	static final class Way extends Place {
		String contactName = "", contactPhone = "";
	}

	static final class Bid {
		long driver;
		int price;
		byte status;
	}

	static final class Order {
		long id, owner, acceptUser, created, appointTime;
		String contactName, contactNumber, receiveName, receiveNumber, appointText, remark;
		int pushType, truckType, itemType, cityId, services, price, metres, status;
		String distanceText;
		Place start, target;
		List<Way> ways = new ArrayList<>();
		final List<Bid> bids = new ArrayList<>();
		byte evaluateStatus;
		int evalGrade;
		String evalContent = "";
		boolean deleted;
		/** Version C: the last pay apply (8001), whether the partner reported it paid, the complaint (3028). */
		long applyId;
		int payType = -1;
		boolean paid;
		String tradeNo = "", notifyUrl = "", complaint = "";
	}

	/** An order of the HTTP client: the fields it sent, as sent, and what the server keeps beside them. */
	static final class HttpOrder {
		static final int NEW = 0, TAKEN = 1, FINISHED = 2, CANCELLED = 3;
		long id, owner, acceptUser;
		int status;
		String created, cancelReason = "";
		byte[] image;
		Map<String, Object> fields = new LinkedHashMap<>();
	}

	static final class Address {
		long id, owner, sourceOrder;
		int cityCode, truckType, itemType, services;
		String originContact, originNumber, terminalContact, terminalNumber, remark;
		Place start, target;
		List<Way> ways;
	}

	/** Wallet rows: type 0 red envelope, 1 withdrawal, 2 income/expense. */
	static final class Ledger {
		long id, time;
		int type;
		String name, money;
		byte state;
	}
}
