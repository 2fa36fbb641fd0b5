package com.meltelix.tchy.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * The head image dims while pressed; the click goes on.
 */
class HeadTouchListener implements View.OnTouchListener {

	private final PersonalCenterFragment fragment;

	HeadTouchListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.headImageView.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN ? 0.5f : 1f);
		return false;
	}
}
