/*
 * Dims the empty head view to half opacity while it is pressed and restores full opacity on
 * release or cancel.
 */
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
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			fragment.emptyHeadView.setAlpha(0.5f);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			fragment.emptyHeadView.setAlpha(1f);
		}
		// Returning false leaves the touch unconsumed, so the view's click listener still runs.
		return false;
	}
}
