/*
 * Holds the APK file chosen when the button was wired and, on a click, passes it to the update
 * screen's openApkFile.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import java.io.File;

/**
 * 安装最新版本: the downloaded APK.
 */
class InstallClickListener implements View.OnClickListener {

	private final UpdateActivity activity;
	private final File apkFile;

	InstallClickListener(UpdateActivity activity, File apkFile) {
		this.activity = activity;
		this.apkFile = apkFile;
	}

	@Override
	public void onClick(View v) {
		activity.openApkFile(apkFile);
	}
}
