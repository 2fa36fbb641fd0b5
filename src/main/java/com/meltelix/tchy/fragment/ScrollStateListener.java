package com.meltelix.tchy.fragment;

import meltelix.component.wheel.widget.OnWheelScrollListener;
import meltelix.component.wheel.widget.WheelView;

/**
 * When a wheel stops on a time that has passed, the user is told so.
 */
class ScrollStateListener implements OnWheelScrollListener {

	private final TimePickerFragment fragment;

	ScrollStateListener(TimePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (ConfirmClickListener.selected(fragment).getTimeInMillis() < System.currentTimeMillis()) {
			fragment.showToast(ConfirmClickListener.PASSED);
		}
	}
}
