/*
 * Backs out of the stop confirmation: the confirmation closes and the progress dialog reappears,
 * while isDownloading is left set.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * The download goes on: its progress shows again.
 */
class CancelUpdateListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity;

	CancelUpdateListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.progressDialog.show();
	}
}
