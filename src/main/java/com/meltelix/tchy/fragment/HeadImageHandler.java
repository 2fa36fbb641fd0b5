/*
 * A main-looper Handler that, on any message, puts PersonalCenterFragment's headBitmap into its
 * head image view; the message's content is not read.
 */
package com.meltelix.tchy.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * Shows the head image that was just uploaded.
 */
class HeadImageHandler extends Handler {

	private final PersonalCenterFragment fragment;

	HeadImageHandler(PersonalCenterFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Nothing happens until both the bitmap and the view exist; the view is cast to ImageView
		// here.
		if (fragment.headBitmap != null && fragment.headImageView != null) {
			((ImageView) fragment.headImageView).setImageBitmap(fragment.headBitmap);
		}
	}
}
