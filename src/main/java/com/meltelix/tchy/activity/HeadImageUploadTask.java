/*
 * Decodes the image at fileName. An unreadable file gives a toast, posted to the UI thread, and
 * nothing else. Otherwise the bitmap is kept on the screen's headBitmap and turned into bytes by
 * Tools. Those bytes are then sent with their length as an upload request under a progress
 * message.
 */
package com.meltelix.tchy.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.Tools;

/**
 * Reads the chosen image and uploads it as the head image (2002); the reply comes to the screen.
 */
class HeadImageUploadTask implements Runnable {

	private final UserBoundActivity activity;
	private final String fileName;

	HeadImageUploadTask(UserBoundActivity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showToast("选择图片失败!");
				}
			});
			return;
		}
		activity.headBitmap = bitmap;
		byte[] bytes = Tools.Bitmap2Bytes(bitmap);
		activity.showProgressWithMessage(LogicSocketRequest.uploadImg(0, bytes.length, bytes), "上传头像中。。。");
	}
}
