package com.meltelix.tchy.activity;

import com.meltelix.tchy.assembly.TruckTypesListener;
import com.meltelix.tchy.module.TruckType;

/**
 * A picked truck type goes on the order, and the price is worked out again for it.
 */
class PlaceAnOrderTruckTypesListener implements TruckTypesListener {

	private final PlaceAnOrderActivity activity;

	PlaceAnOrderTruckTypesListener(PlaceAnOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTruckTypeSelected(TruckType truckType) {
		activity.order.setOrderTruckType(truckType);
		activity.calculateOrderPrice();
	}
}
