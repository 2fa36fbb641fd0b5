/*
 * Only dismisses the dialog it is attached to; the stored update screen is not touched by the
 * click.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 取消下载 after a failure: nothing more.
 */
class CancelDownloadListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity;

	CancelDownloadListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
