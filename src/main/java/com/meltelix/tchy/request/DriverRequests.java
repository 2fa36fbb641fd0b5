package com.meltelix.tchy.request;

import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;

/**
 * 版本C的逻辑请求(type 4), in the main program's bodies: 报名司机列表、选择司机、订单列表、支付申请; the account and the
 * frequent drivers.
 */
public class DriverRequests {

	/** 报名司机列表: the order id (as 4/3011). */
	public static MessageOutputStream createDriverListRequest(long orderId) {
		MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3018);
		stream.writeLong(orderId);
		return stream;
	}

	/** 选择司机: driver user id, then order id (as 4/3010). */
	public static MessageOutputStream createChooseDriverRequest(long driverUserId, long orderId) {
		MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3017);
		stream.writeLong(driverUserId);
		stream.writeLong(orderId);
		return stream;
	}

	/** 订单列表: page (from 0), then page size (as 4/3007). */
	public static MessageOutputStream getOrderList(int pageNo, int pageSize) {
		MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 3021);
		stream.writeInt(pageNo);
		stream.writeInt(pageSize);
		return stream;
	}

	/** 支付申请: the order id, then the partner (PartnerType's value). */
	public static MessageOutputStream createPayApplyRequest(long orderId, byte partner) {
		MessageOutputStream stream = MessageFactory.createMessageOutputStream((byte) 4, (short) 8001);
		stream.writeLong(orderId);
		stream.writeByte(partner);
		return stream;
	}

	/** 2008 修改昵称. */
	public static MessageOutputStream updateName(String name) {
		return LogicSocketRequest.setUserNickname(name);
	}

	/** 5005 常用司机列表 (no body; the reply is the list of push 5003). */
	public static MessageOutputStream getOftenDrivers() {
		return MessageFactory.createMessageOutputStream((byte) 4, (short) 5005);
	}

	/** 5001 添加常用司机 by phone. */
	public static MessageOutputStream buildAddDriver(String phone) {
		return LogicSocketRequest.addDriver(phone);
	}

	/** 5002 删除常用司机 by user id. */
	public static MessageOutputStream buildDeleteDriver(long userId) {
		return LogicSocketRequest.deleteDriver(userId);
	}
}
