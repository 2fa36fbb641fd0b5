/*
 * Lazily created singleton that passes each message, whatever its type, to the callback stored on
 * the base class.
 */
package com.meltelix.tchy.socket.request.result;

import com.meltelix.tchy.service.MsgProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;

public class InternalResultExcute extends BaseResultExcute implements MsgProcess {

	private static InternalResultExcute internalResultExcute;

	private InternalResultExcute() {
		super();
	}

	public static InternalResultExcute getInstance() {
		if (internalResultExcute == null) {
			internalResultExcute = new InternalResultExcute();
		}
		return internalResultExcute;
	}

	@Override
	public void excuteHandlerMsg(int msgType, MessageInputStream msg) {
		// A callback must be set before the first message arrives, or this throws
		// NullPointerException.
		super.getCallBackMsg().excuteHandlerMsg(msg);
	}

}
