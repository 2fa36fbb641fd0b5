package com.meltelix.tchy.fragment;

import java.util.Calendar;

import meltelix.component.wheel.widget.OnWheelChangedListener;
import meltelix.component.wheel.widget.WheelView;

/**
 * A month turned by the user moves the days wheel to the first day of that month that can be picked.
 */
class ValueChangeListener implements OnWheelChangedListener {

	private final TimePickerFragment fragment;

	ValueChangeListener(TimePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel != fragment.monthWheel || fragment.dateChanged) {
			return;
		}
		fragment.monthChanged = true;
		DateWheelAdapter days = ConfirmClickListener.days(fragment);
		for (int i = 0; i < days.getItemsCount(); i++) {
			if (days.dateAt(i).get(Calendar.MONTH) == newValue) {
				fragment.dateWheel.setCurrentItem(i);
				break;
			}
		}
		fragment.monthChanged = false;
	}
}
