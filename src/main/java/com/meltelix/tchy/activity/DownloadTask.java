/*
 * Streams the URL into downloadDir + apkFileName in 8 KB chunks. It shares isDownloading,
 * downloadProgress and handler with the screen: after each chunk it publishes a percentage and
 * PROGRESS. At the end it sends DONE, or FAILED on any exception.
 */
package com.meltelix.tchy.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK into the download folder, telling the screen's handler how far it got;
 * stops when the screen clears isDownloading.
 */
class DownloadTask implements Runnable {

	private final UpdateActivity activity;
	private final String url;

	DownloadTask(UpdateActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		activity.isDownloading = true;
		File file = new File(activity.downloadDir + activity.apkFileName);
		try {
			// Creates the download folder if it is missing.
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int length = connection.getContentLength();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count = 0;
				for (int n; activity.isDownloading && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					count += n;
					// The long arithmetic avoids overflow: 4,000,000 of 8,000,000 bytes gives
					// 400,000,000 / 8,000,000 = 50. An unknown length of -1 reports 0.
					activity.downloadProgress = length > 0 ? (int) (count * 100L / length) : 0;
					activity.handler.sendEmptyMessage(UpdateHandler.PROGRESS);
				}
			}
			if (activity.isDownloading) {
				activity.handler.sendEmptyMessage(UpdateHandler.DONE);
			} else {
				file.delete();
			}
		} catch (Exception e) {
			file.delete();
			activity.handler.sendEmptyMessage(UpdateHandler.FAILED);
		}
		// Cleared on every exit: after success, after a stop and after a failure.
		activity.isDownloading = false;
	}
}
