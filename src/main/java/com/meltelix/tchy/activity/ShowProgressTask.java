package com.meltelix.tchy.activity;

/**
 * Shows the action bar's progress; posted to the main thread by BaseActivity.showProgress.
 */
class ShowProgressTask implements Runnable {

	private final BaseActivity activity;

	ShowProgressTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getMeltelixActionBar().setProgressVisible(true);
	}
}
