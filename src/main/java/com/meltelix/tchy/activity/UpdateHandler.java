/*
 * Main-thread handler for the update screen's download. Worker code sends message codes, and this
 * handler applies them to the views.
 */
package com.meltelix.tchy.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * The download's progress (1), its end (2: install) and its failure (3).
 */
class UpdateHandler extends Handler {

	/**
	 * PROGRESS reads the screen's downloadProgress field, so the sender must store the value there
	 * before sending.
	 */
	static final int PROGRESS = 1, DONE = 2, FAILED = 3;

	private final UpdateActivity activity;

	UpdateHandler(UpdateActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PROGRESS:
			activity.progressBar.setProgress(activity.downloadProgress);
			break;
		case DONE:
			activity.progressDialog.dismiss();
			// The path is downloadDir directly concatenated with apkFileName, so downloadDir must
			// end with a separator.
			activity.openApkFile(new File(activity.downloadDir + activity.apkFileName));
			break;
		case FAILED:
			activity.showDownloadFailedDialog();
			break;
		}
	}
}
