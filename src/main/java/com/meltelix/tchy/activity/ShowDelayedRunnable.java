package com.meltelix.tchy.activity;

import com.meltelix.tchy.request.DriverRequests;

/**
 * Runs two seconds after the waiting screen opens, then every two seconds until drivers have signed up: the first
 * run asks for the drivers who signed up (polling until some have); each run adds to the time waited, and after a
 * minute of it offers to keep waiting (which counts the minute again), cancel or call the service.
 */
class ShowDelayedRunnable implements Runnable {

	private static final int PERIOD_SECONDS = 2;
	private static final int WAIT_LIMIT_SECONDS = 60;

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
		}
		activity.waitSeconds += PERIOD_SECONDS;
		if (activity.waitSeconds >= WAIT_LIMIT_SECONDS) {
			activity.showContinueDialog();
		}
		activity.getConnectionManager().postDelayed(this, PERIOD_SECONDS * 1000);
	}
}
