/*
 * Decodes the image at the given path, stores it on the personal center fragment, passes the
 * upload request built from its bytes to the activity's progress call with the message 上传头像中, then
 * saves it in UserSession and sends message 0 to the fragment's handler.
 */
package com.meltelix.tchy.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.Tools;

/**
 * Reads the chosen image, uploads it as the head image (2002) and has it shown.
 */
class UploadHeadRunnable implements Runnable {

	private final PersonalCenterFragment fragment;
	private final String path;

	UploadHeadRunnable(PersonalCenterFragment fragment, String path) {
		this.fragment = fragment;
		this.path = path;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// A file that fails to decode, or a fragment with no activity, ends the run before
		// anything is stored or requested.
		if (bitmap == null || fragment.activity == null) {
			return;
		}
		fragment.headBitmap = bitmap;
		byte[] bytes = Tools.Bitmap2Bytes(bitmap);
		fragment.activity.showProgressWithMessage(LogicSocketRequest.uploadImg(0, bytes.length, bytes), "上传头像中");
		UserSession.setHeadBitmap(bitmap);
		fragment.uiHandler.sendEmptyMessage(0);
	}
}
