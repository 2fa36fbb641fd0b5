/*
 * Contract for handling an incoming message with an int argument and for registering a
 * CallBackMsg.
 */
package com.meltelix.tchy.service;

import com.meltelix.tchy.socket.io.MessageInputStream;

public interface MsgProcess {
	
	public void excuteHandlerMsg(int sofar,MessageInputStream msg);

	public void setCallBackMsg(CallBackMsg callBackMsg);

}
