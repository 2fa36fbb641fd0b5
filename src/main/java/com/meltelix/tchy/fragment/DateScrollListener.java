package com.meltelix.tchy.fragment;

/**
 * The days wheel stopping: as any wheel of TimePickerFragment.
 */
class DateScrollListener extends ScrollStateListener {

	DateScrollListener(TimePickerFragment fragment) {
		super(fragment);
	}
}
