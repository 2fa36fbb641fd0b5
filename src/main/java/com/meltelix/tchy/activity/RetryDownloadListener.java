/*
 * Dialog button handler on the update screen that dismisses its dialog first and then calls
 * startDownload, so the download begins once more.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 重新下载.
 */
class RetryDownloadListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity;

	RetryDownloadListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startDownload();
	}
}
