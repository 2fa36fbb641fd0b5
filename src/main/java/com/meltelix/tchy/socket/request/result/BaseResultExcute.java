/*
 * Holds a status code, its description and the CallBackMsg that subclasses forward incoming server
 * messages to.
 */
package com.meltelix.tchy.socket.request.result;

import com.meltelix.tchy.service.CallBackMsg;

public class BaseResultExcute {

	public int status; // 状态

	public String desc; // 状态描述

	private CallBackMsg callBackMsg;

	public CallBackMsg getCallBackMsg() {
		return callBackMsg;
	}

	public void setCallBackMsg(CallBackMsg callBackMsg) {
		this.callBackMsg = callBackMsg;
	}

}
