/*
 * Receives decoded socket messages and session events, and routes each incoming message by its
 * type byte to one of three singleton result processors. For type 0, 2 or 4 it stores the matching
 * processor in msgProcess, passes it the current CallBackMsg, then hands it the message id and
 * stream. Every message is printed afterwards. Exceptions and session timeouts both report a
 * timeout to the callback when one is set. Call setBackMsg before traffic arrives, because each
 * processor gets whatever backMsg holds at dispatch time.
 */
package com.meltelix.tchy.socket.msghandler.impl;

import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.MsgProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.msghandler.MessageHandler;
import com.meltelix.tchy.socket.request.result.InternalResultExcute;
import com.meltelix.tchy.socket.request.result.LogicResultExcute;
import com.meltelix.tchy.socket.request.result.PlatformResultExcute;

public class MessageHandlerImpl implements MessageHandler {

	/** 单例模式 */
	public static MessageHandlerImpl messageHandlerImpl = null;

	/**
	 * 单例模式，获取本类
	 * 
	 * @return 本类实例
	 */
	public static MessageHandlerImpl getInstance() {
		if (messageHandlerImpl == null) {
			messageHandlerImpl = new MessageHandlerImpl();
		}
		return messageHandlerImpl;
	}

	private CallBackMsg backMsg;
	/**
	 * Overwritten on every dispatched message, so it refers to the processor of the most recent
	 * message of type 0, 2 or 4.
	 */
	private MsgProcess msgProcess;
	public CallBackMsg getBackMsg()
	{
		return backMsg;
	}

	public MsgProcess getMsgProcess()
	{
		return msgProcess;
	}

	@Override
	public void onException(Exception exception, int code, int subCode, String message)
	{
		if (backMsg != null)
			backMsg.excuteHandlerTimeOut();
	}
	
	public void setBackMsg(CallBackMsg backMsg) {
		this.backMsg = backMsg;
	}
	public void setMsgProcess(MsgProcess msgProcess) {
		this.msgProcess = msgProcess;
	}

	@Override
	public void onMessageReceived(MessageInputStream in)
	{
		// The types handled below, 0, 2 and 4, are the same type bytes the request builders in
		// this package pass to MessageFactory.
		byte msgType = in.getMsgType();
		short msgId = in.getMsgId();
		int msgSequence = in.getMsgSequence();

		// Any other type matches no case, so no processor runs and the message is only printed.
		switch (msgType)
		{
			case 0://内部消息服务
			
				setMsgProcess(InternalResultExcute.getInstance());
				msgProcess.setCallBackMsg(backMsg);
				msgProcess.excuteHandlerMsg(msgId, in);
			
				break;

			case 2://平台服务

				setMsgProcess(PlatformResultExcute.getInstance());
				msgProcess.setCallBackMsg(backMsg);
				msgProcess.excuteHandlerMsg(msgId, in);

				break;

			case 4://逻辑服务

				setMsgProcess(LogicResultExcute.getInstance());
				msgProcess.setCallBackMsg(backMsg);
				msgProcess.excuteHandlerMsg(msgId, in);

				break;
		}
	
		System.out.println("msgType " + msgType + " msgId " + msgId + " msgSequence " + msgSequence);

	}

	@Override
	public void onSessionClosed()
	{
		
	}

	@Override
	public void onSessionConnect()
	{

	}

	@Override
	public void onSessionTimeout()
	{
		if (backMsg != null)
			backMsg.excuteHandlerTimeOut();
	}
	
	private MessageHandlerImpl()
	{

	}
}
