package com.meltelix.tchy.request;

import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;

/**
 * Version C's logic requests (type 4) on the account and the frequent drivers, in the main program's bodies.
 */
public class DriverRequests {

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
