package com.meltelix.tchy.fragment;

import java.util.Calendar;

import meltelix.component.wheel.widget.WheelAdapter;

/**
 * The days wheel of TimePickerFragment: 30 days from the first day that can be picked, as day of the month.
 */
class DateWheelAdapter implements WheelAdapter {

	private final Calendar first;

	DateWheelAdapter(TimePickerFragment fragment, Calendar first) {
		this.first = (Calendar) first.clone();
	}

	/** The day at this index. */
	Calendar dateAt(int index) {
		Calendar day = (Calendar) first.clone();
		day.add(Calendar.DAY_OF_MONTH, index);
		return day;
	}

	@Override
	public int getItemsCount() {
		return 30;
	}

	@Override
	public String getItem(int index) {
		return String.format("%02d日", dateAt(index).get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public int getMaximumLength() {
		return 3;
	}
}
