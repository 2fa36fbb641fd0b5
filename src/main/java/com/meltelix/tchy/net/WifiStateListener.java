/*
 * A concrete connectivity receiver whose hooks only log each state. onConnected also logs a query
 * message, at most once per MIN_INTERVAL.
 */
package com.meltelix.tchy.net;

import com.meltelix.tchy.utils.log.Log;

public class WifiStateListener extends ConnectivityChangeReceiver {

	/**
	 * Ten seconds in milliseconds.
	 */
	private static final long MIN_INTERVAL = 10 * 1000;

	/**
	 * Static, so the throttle is shared by every instance; starting at 0 lets the first connection
	 * through.
	 */
	private static long mLastSentTime = 0;

	@Override
	protected void onDisconnected() {
		Log.i("net onDisconnected");
	}

	@Override
	protected void onConnected() {
		// With the last send at t=0, a connection at 5000 ms is skipped and one at 10001 ms passes
		// and resets the timer.
		if ((System.currentTimeMillis() - mLastSentTime) > MIN_INTERVAL) {
			mLastSentTime = System.currentTimeMillis();
			Log.i("net onConnected. send download list query.");

		}
		// Logged on every connection, throttled or not.
		Log.i("net onConnected");

	}

	@Override
	protected void onWifiConnected() {
		Log.i("onWifiConnected");
	}

	@Override
	protected void onWifiDisconnected() {
		Log.i("onWifiDisconnected");

	}

	@Override
	protected void onGPRSConnected() {
		Log.i("onGPRSConnected");
	}

	@Override
	protected void onGPRSDisconnected() {
		Log.i("onGPRSDisconnected");
	}
}
