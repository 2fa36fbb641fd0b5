/*
 * Keeps the month wheel in step with the days wheel: DateWheelAdapter turns the new day index into
 * a Calendar date, and the month wheel moves to that date's month.
 */
package com.meltelix.tchy.fragment;

import java.util.Calendar;

import meltelix.component.wheel.widget.OnWheelChangedListener;
import meltelix.component.wheel.widget.WheelView;

/**
 * A day turned by the user shows its month on the month wheel.
 */
class DateChangeListener implements OnWheelChangedListener {

	private final TimePickerFragment fragment;

	DateChangeListener(TimePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes caused by the month wheel are ignored, and dateChanged is raised around this
		// update, so the two wheels don't echo each other.
		if (fragment.monthChanged) {
			return;
		}
		fragment.dateChanged = true;
		// Calendar.MONTH is zero-based, so a day in June selects month item 5.
		fragment.monthWheel.setCurrentItem(ConfirmClickListener.days(fragment).dateAt(newValue).get(Calendar.MONTH));
		fragment.dateChanged = false;
	}
}
