/*
 * Dims the head image to half opacity while pressed and restores full opacity on release or
 * cancel.
 */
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
		// The masked action drops the pointer index, so only the kind of action is compared.
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			fragment.headImageView.setAlpha(0.5f);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			fragment.headImageView.setAlpha(1f);
		}
		// Returning false leaves the touch unconsumed, so the view's click listener still runs.
		return false;
	}
}
