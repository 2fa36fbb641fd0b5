/*
 * Leaves the progress dialog alone and asks the update screen for its confirmation dialog, whose
 * buttons are ConfirmUpdateListener and CancelUpdateListener.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 取消下载 on the progress dialog: asks first.
 */
class CancelDownloadClickListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity;

	CancelDownloadClickListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showConfirmDialog();
	}
}
