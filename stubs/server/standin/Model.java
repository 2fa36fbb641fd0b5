// Stand-in for the app's server, which can't be had here: the records it keeps in memory
// (users, orders with waypoints and bids, frequent addresses, ledger rows).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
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
