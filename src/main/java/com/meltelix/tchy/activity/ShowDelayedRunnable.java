package com.meltelix.tchy.activity;

import com.meltelix.tchy.request.DriverRequests;

/**
 * Runs two seconds after the waiting screen opens, then every two seconds while no driver has signed up: the
 * first run asks for the drivers who signed up (polling until some have); after a minute without any it offers
 * to keep waiting, cancel or call the service, and counts the minute again.
 */
class ShowDelayedRunnable implements Runnable {

	private static final long PERIOD_MS = 2000;
	private static final int ROUNDS_BEFORE_ASKING = 30;

	private final WaitingDriverActivity activity;
	private boolean asked;

	ShowDelayedRunnable(WaitingDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.handler == null || activity.isFinishing() || !activity.driverGroups.isEmpty()) {
			return;
		}
		if (!asked) {
			asked = true;
			activity.polling = true;
			activity.sendRequest(DriverRequests.createDriverListRequest(activity.orderId));
		} else if (++activity.retryCount >= ROUNDS_BEFORE_ASKING) {
			activity.retryCount = 0;
			activity.showContinueDialog();
		}
		activity.getConnectionManager().postDelayed(this, PERIOD_MS);
	}
}
