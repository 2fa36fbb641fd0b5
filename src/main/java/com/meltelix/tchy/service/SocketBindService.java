/*
 * Bound service that drives the shared TcpSocket and exposes itself to local clients through
 * SocketBinder. onCreate must run before the other methods, since it fills the static tcpSocket
 * and the heartbeat extension that socketConnect and keepAlive pass to TcpSocket.start. The inner
 * heartbeat class counts unacknowledged beats in the service's own counter, with a fixed limit
 * rather than ConnectManager's.
 */
package com.meltelix.tchy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.socket.io.HeartbeatExtension;
import com.meltelix.tchy.socket.msghandler.TcpSocket;
import com.meltelix.tchy.socket.msghandler.impl.MessageHandlerImpl;
import com.meltelix.tchy.utils.log.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketBindService extends Service {
	private SocketBinder socketBinder;
	public HeartbeatExtensionImpl hearBeatImpl;
	/**
	 * Static, so startHeartbeatThread can reach it without an instance. It stays null until
	 * onCreate runs.
	 */
	private static TcpSocket tcpSocket;
	private StringBuilder sbLocal;
	private AtomicInteger TOME_OUT_CONNECT = new AtomicInteger(0);

	/**
	 * Inside this file, this inner class shadows the top-level HeartbeatExtensionImpl, and it
	 * reads and writes the enclosing service's counter and builder.
	 */
	public class HeartbeatExtensionImpl implements HeartbeatExtension {

		@Override
		public String hearbeatParameters() {
			Log.e("原子增量:" + TOME_OUT_CONNECT.get());
			TOME_OUT_CONNECT.getAndIncrement();
			// The counter is raised before the check, so the fifth beat without a result
			// reconnects. A reconnect or notifyHearbeatResult resets it.
			if (TOME_OUT_CONNECT.get() >= 5) {
				TOME_OUT_CONNECT.set(0);
				keepAlive();
				return "";
			} else {
				sbLocal = new StringBuilder();
				sbLocal.append(UserManager.getLatitude("23.109518"));// 23.109518,113.402799
				sbLocal.append(",");
				sbLocal.append(UserManager.getLongitude("113.402799"));
			}
			return sbLocal.toString();
		}

		@Override
		public void notifyHearbeatResult(String processResult) {
			Log.e("心跳成功");
			TOME_OUT_CONNECT.set(0);
		}

	}

	public static void startHeartbeatThread() { // 开始心跳线程
		tcpSocket.startHeartThread();
	}

	public void keepAlive() { // 重新连接
		Log.e("链接已断开,重新连接");
		tcpSocket.close();
		tcpSocket.start(MessageHandlerImpl.getInstance(),
				ConnectManager.getServiceIP(), ConnectManager.getServicePort(),
				true, hearBeatImpl);
	}

	/**
	 * Returns the binder made in onCreate and creates one only if none exists yet.
	 */
	public IBinder onBind(Intent arg0) {
		if (socketBinder == null) {
			socketBinder = new SocketBinder();
		}
		return socketBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		socketBinder = new SocketBinder();
		hearBeatImpl = new HeartbeatExtensionImpl();
		tcpSocket = TcpSocket.getInstance();
	}

	// 断开连接
	public void socketBreak() {
		try {
			if (tcpSocket.getSocket() != null) {
				tcpSocket.getSocket().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void socketConnect() {
		boolean isStart = TcpSocket.getInstance().start(
				MessageHandlerImpl.getInstance(),
				ConnectManager.getServiceIP(), ConnectManager.getServicePort(),
				true, hearBeatImpl);
		// The heartbeat thread starts only after a successful start, so a failed connect leaves no
		// beats running.
		if (isStart) {
			startHeartbeatThread();
		}
	}

	public void stopSocket() {
		tcpSocket.close();
	}

	public class SocketBinder extends Binder {
		/**
		 * Hands back the service object itself, which works only for clients in the same process.
		 */
		public SocketBindService getService() {
			return SocketBindService.this;
		}
	}
}
