package com.meltelix.tchy.fragment;

import meltelix.component.wheel.widget.NumericWheelAdapter;

/**
 * The numbers from min to max on a wheel of TimePickerFragment.
 */
class NumberWheelAdapter extends NumericWheelAdapter {

	NumberWheelAdapter(TimePickerFragment fragment, int min, int max, String format) {
		super(min, max, format);
	}
}
