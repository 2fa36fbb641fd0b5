package com.meltelix.tchy.fragment;

import meltelix.component.wheel.widget.OnWheelChangedListener;
import meltelix.component.wheel.widget.WheelView;

/**
 * Shows the wheel's suffix (月 on the month wheel) beside its value once it turns.
 */
class WheelChangeListener implements OnWheelChangedListener {

	private final String suffix;

	WheelChangeListener(TimePickerFragment fragment, String suffix) {
		this.suffix = suffix;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		wheel.setLabel(suffix);
	}
}
