package com.meltelix.tchy.fragment;

import meltelix.component.wheel.widget.WheelAdapter;

/**
 * The minutes wheel of TimePickerFragment: on the hour or at half past.
 */
class MinsWheelAdapter implements WheelAdapter {

	static final int STEP = 30;

	MinsWheelAdapter(TimePickerFragment fragment) {
	}

	@Override
	public int getItemsCount() {
		return 60 / STEP;
	}

	@Override
	public String getItem(int index) {
		return String.format("%02d", index * STEP);
	}

	@Override
	public int getMaximumLength() {
		return 2;
	}
}
