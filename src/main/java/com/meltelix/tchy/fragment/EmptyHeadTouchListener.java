package com.meltelix.tchy.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * The empty head dims while pressed; the click goes on.
 */
class EmptyHeadTouchListener implements View.OnTouchListener {

	private final PersonalCenterFragment fragment;

	EmptyHeadTouchListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.emptyHeadView.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN ? 0.5f : 1f);
		return false;
	}
}
