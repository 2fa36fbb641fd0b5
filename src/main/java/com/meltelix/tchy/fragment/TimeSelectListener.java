package com.meltelix.tchy.fragment;

/**
 * Told the time confirmed in TimePickerFragment, as date.DateUtil writes it.
 */
public interface TimeSelectListener {

	void onTimeSelected(String time);
}
