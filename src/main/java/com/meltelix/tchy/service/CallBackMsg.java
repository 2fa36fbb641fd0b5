/*
 * Callback contract a sender supplies to learn of a reply message or of a client timeout.
 */
package com.meltelix.tchy.service;

import com.meltelix.tchy.socket.io.MessageInputStream;

public interface CallBackMsg {
	/**
	 * 	客户端超时
	 */
	public void excuteHandlerTimeOut();
	/**
	 * 处理socket消息回调（若发送和接收单次的消息可作此回调同步消息，发送广播）
	 * @param msgQ
	 */
	public void excuteHandlerMsg(MessageInputStream msgQ);


}
