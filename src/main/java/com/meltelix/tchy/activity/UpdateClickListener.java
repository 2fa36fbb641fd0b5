/*
 * Click handler on the update screen; each click starts the download through the activity's
 * startDownload.
 */
package com.meltelix.tchy.activity;

import android.view.View;

/**
 * 更新版本: downloads the new version.
 */
class UpdateClickListener implements View.OnClickListener {

	private final UpdateActivity activity;

	UpdateClickListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startDownload();
	}
}
