/*
 * Stops a running download by clearing the isDownloading flag that it shares with DownloadTask.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 取消下载: confirmed; the download stops.
 */
class ConfirmUpdateListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity;

	ConfirmUpdateListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// DownloadTask tests this flag before every read, leaves its loop and deletes the partial
		// file.
		activity.isDownloading = false;
		activity.progressDialog.dismiss();
	}
}
