package com.meltelix.tchy.activity;

/**
 * Shows the loading dialog with its text; posted to the main thread by BaseActivity.showLoadingDialog.
 */
class ShowLoadingTask implements Runnable {

	private final BaseActivity activity;

	private final String msg;

	ShowLoadingTask(BaseActivity activity, String msg) {
		this.activity = activity;
		this.msg = msg;
	}

	@Override
	public void run() {
		activity.showLoadingDialog(msg);
	}
}
