package com.meltelix.tchy.activity;

import com.meltelix.tchy.fragment.TimeSelectListener;

/**
 * A time picked in TimePickerFragment becomes the order's appointment, and the order is submitted.
 */
class PlaceAnOrderTimeListener implements TimeSelectListener {

	private final PlaceAnOrderActivity activity;

	PlaceAnOrderTimeListener(PlaceAnOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSelected(String time) {
		activity.order.setAppointmentTime(time);
		activity.submitOrder();
	}
}
