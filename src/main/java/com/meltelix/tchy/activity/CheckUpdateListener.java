package com.meltelix.tchy.activity;

import android.view.View;

/**
 * 检查更新: asks the server for the latest version.
 */
class CheckUpdateListener implements View.OnClickListener {

	private final UpdateActivity activity;

	CheckUpdateListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestVersion();
	}
}
