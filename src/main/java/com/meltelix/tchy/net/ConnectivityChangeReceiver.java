/*
 * Reacts to a connectivity broadcast by reading the Wi-Fi and mobile network info from
 * ConnectivityManager and calling abstract hooks that a subclass implements. A per-network
 * connected hook runs for each network that is connected, followed by a single onConnected. When
 * neither network is connected, a per-network disconnected hook runs for each network whose info
 * is null or DISCONNECTED, followed by onDisconnected. onReceive is final, so subclasses supply
 * only the hooks and cannot change the order in which they are called.
 */
package com.meltelix.tchy.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 监听网络变化
 */
abstract class ConnectivityChangeReceiver extends BroadcastReceiver {
	/**
	 * Replaced on every broadcast and null until the first onReceive, so getContext is only
	 * meaningful from inside a hook.
	 */
	private Context mContext;

	@Override
	public final void onReceive(Context context, Intent intent) {
		mContext = context;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Both networks can be connected at once, in which case both per-network hooks and toasts
		// run before a single onConnected.
		boolean isConnect = false;

		if (wifiInfo != null && wifiInfo.isConnected()) {
			isConnect = true;
			Toast.makeText(context, "已连上WIFI网络", Toast.LENGTH_SHORT).show();
			onWifiConnected();
		}

		if (gprsInfo != null && gprsInfo.isConnected()) {
			isConnect = true;
			Toast.makeText(context, "已连上GPRS网络", Toast.LENGTH_SHORT).show();
			onGPRSConnected();
		}

		if (isConnect) {
			onConnected();
		} else {
			boolean isWifiDisconnect = false, isGPRSDisconnect = false;
			// A null NetworkInfo counts as disconnected; in-between states such as CONNECTING fall
			// through with no hook.
			if (null == wifiInfo || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
				isWifiDisconnect = true;
				onWifiDisconnected();
			}

			if (null == gprsInfo || (gprsInfo != null && gprsInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
				isGPRSDisconnect = true;
				onGPRSDisconnected();
			}
			// If both networks are in an in-between state, neither flag is set, so no
			// onDisconnected call and no toast happen.
			if (isWifiDisconnect || isGPRSDisconnect) {
				onDisconnected();
				Toast.makeText(context, "网络连接已断开", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 连一网络
	 */
	protected abstract void onConnected();

	/**
	 * 网络断开
	 */
	protected abstract void onDisconnected();

	/**
	 * WIFI已连上
	 */
	protected abstract void onWifiConnected();

	/**
	 * WIFI断开
	 */
	protected abstract void onWifiDisconnected();

	/**
	 * GPRS网络已连上
	 */
	protected abstract void onGPRSConnected();

	/**
	 * GPRS网络断开
	 */
	protected abstract void onGPRSDisconnected();

	/**
	 * Returns the context of the most recent broadcast.
	 */
	protected Context getContext() {
		return mContext;
	}
}
