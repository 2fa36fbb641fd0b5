/*
 * A Handler bound to the main looper that passes every message to the HandlerProcess given at
 * construction. Messages sent from any thread through sendWhat or sendWhatAndObj are therefore
 * handled on the UI thread.
 */
package com.meltelix.tchy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltelix.tchy.service.HandlerProcess;

/**
 * 在UI线程中把消息交给HandlerProcess处理，socket回复可从任意线程发送
 */
public class BaseHandler extends Handler {

	private HandlerProcess handlerProcess;

	public BaseHandler(HandlerProcess handlerProcess) {
		super(Looper.getMainLooper());
		this.handlerProcess = handlerProcess;
	}

	public void sendWhatAndObj(int what, Object obj) {
		sendMessage(obtainMessage(what, obj));
	}

	public void sendWhat(int what) {
		sendEmptyMessage(what);
	}

	@Override
	public void handleMessage(Message msg) {
		if (handlerProcess != null) {
			handlerProcess.excuteHandler(msg);
		}
	}
}
