package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.view.View;

import com.meltelix.tchy.assembly.PlaceInfosListener;
import com.meltelix.tchy.module.PlaceInfo;

/**
 * The start, end and way points of the form are chosen in QueryAddressActivity (request codes 1, 2 and 3; the
 * start and end with a contact). A deleted way point leaves the order, and the price is asked again.
 */
class PlaceAnOrderPlaceInfosListener implements PlaceInfosListener {

	private final PlaceAnOrderActivity activity;

	PlaceAnOrderPlaceInfosListener(PlaceAnOrderActivity activity) {
		this.activity = activity;
	}

	private void query(int requestCode, PlaceInfo place, boolean withContact) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("placeinfo", place);
		bundle.putBoolean("NAME_PHONE_NOT_NULL", withContact);
		activity.startActivityForResultWith(requestCode, QueryAddressActivity.class, bundle);
	}

	@Override
	public void onStartClick(PlaceInfo place) {
		query(1, place, true);
	}

	@Override
	public void onEndClick(PlaceInfo place) {
		query(2, place, true);
	}

	@Override
	public void onAddWayClick() {
		activity.wayPointView = null;
		activity.wayPointInfo = null;
		query(3, null, false);
	}

	@Override
	public void onWayClick(View item, PlaceInfo place) {
		activity.wayPointView = item;
		activity.wayPointInfo = place;
		query(3, place, false);
	}

	@Override
	public void onWayDeleted(PlaceInfo place) {
		activity.order.getWaysPlaceInfos().remove(place);
		activity.refreshPrice();
	}
}
