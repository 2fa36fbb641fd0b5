package com.meltelix.tchy.activity;

import com.meltelix.tchy.assembly.SlidingSwitchListener;

/**
 * The switch sends the order to the frequent drivers only (push type 1) or to all drivers (0).
 */
class PlaceAnOrderSwitchListener implements SlidingSwitchListener {

	private final PlaceAnOrderActivity activity;

	PlaceAnOrderSwitchListener(PlaceAnOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitched(boolean on) {
		activity.order.setOrderPushType(on ? 1 : 0);
	}
}
