/*
 * A process-wide singleton that sends messages through SocketManageService with itself as the
 * callback, and hands every reply or push to the most recently registered screen. register moves a
 * screen to the end of the list, so the last entry is always the listener; unregister drops it.
 * send records the message id in lastMethod, and a later timeout reports that id through
 * notifyError, so only the latest send's id is known. Callbacks may come from any thread, so both
 * post their work to the main looper before they read the list.
 */
package com.meltelix.tchy;

import android.os.Handler;
import android.os.Looper;

import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.SocketManageService;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.msghandler.TcpSocket;
import com.net.protocol.message.OutgoingMessage;

import java.util.ArrayList;

/**
 * 共享连接助手：主线程的 Handler，消息经 SocketManageService 发出；回复与推送在主线程交给最后登记的界面
 * (平台消息 type 2 的回复交给 onRequestDone，其余交给 notifyResponse)。
 */
public class ActivityHelper extends Handler implements CallBackMsg {

	private static ActivityHelper instance;

	private final ArrayList<RequestCallback> screens = new ArrayList<RequestCallback>();

	private int lastMethod;

	private ActivityHelper() {
		// Binding to the main looper makes post() run both callbacks on the UI thread, which is
		// where the screens list is read.
		super(Looper.getMainLooper());
	}

	public static synchronized ActivityHelper getInstance() {
		if (instance == null) {
			instance = new ActivityHelper();
		}
		return instance;
	}

	/** The screen registered last is the one that hears replies and pushes. */
	public void register(RequestCallback screen) {
		// Removing first keeps a screen from appearing twice, so registering again on resume moves
		// it to the top instead of duplicating it.
		screens.remove(screen);
		screens.add(screen);
	}

	public void unregister(RequestCallback screen) {
		screens.remove(screen);
	}

	public void send(OutgoingMessage message) {
		// Overwritten by every send, so with two requests in flight a timeout reports the later
		// id; the cast throws ClassCastException for a message that is not a MessageOutputStream.
		lastMethod = ((MessageOutputStream) message).getMsgId();
		SocketManageService.getInstance().sendOneMsg((MessageOutputStream) message, this);
	}

	public boolean isConnected() {
		return TcpSocket.getInstance().isRuning();
	}

	/** Drops the connection; the reconnect countdown brings it back, logged in as the user stored by then. */
	public void disconnect() {
		SocketManageService.getInstance().socketBreak();
		SocketManageService.getInstance().reConnectService();
	}

	public void reconnect() {
		SocketManageService.getInstance().reConnectService();
	}

	@Override
	public void excuteHandlerMsg(final MessageInputStream msg) {
		post(new Runnable() {
			@Override
			public void run() {
				// With no screen registered the message is dropped.
				if (screens.isEmpty()) {
					return;
				}
				RequestCallback screen = screens.get(screens.size() - 1);
				if (msg.getMsgType() == 2) {
					screen.onRequestDone(msg.getMsgId(), msg);
				} else {
					screen.notifyResponse(msg.getMsgId(), msg);
				}
			}
		});
	}

	@Override
	public void excuteHandlerTimeOut() {
		post(new Runnable() {
			@Override
			public void run() {
				if (!screens.isEmpty()) {
					screens.get(screens.size() - 1).notifyError(lastMethod, null);
				}
			}
		});
	}
}
