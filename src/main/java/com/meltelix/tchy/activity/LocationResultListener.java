/*
 * Receives location fixes for the address map screen and animates the map to the latitude and
 * longitude of each fix. A null fix is ignored.
 */
package com.meltelix.tchy.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * The device's location moves the map there (its centre is then looked up).
 */
class LocationResultListener implements BDLocationListener {

	private final QueryAddressMapActivity activity;

	LocationResultListener(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			activity.mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(
					new LatLng(location.getLatitude(), location.getLongitude())));
		}
	}
}
