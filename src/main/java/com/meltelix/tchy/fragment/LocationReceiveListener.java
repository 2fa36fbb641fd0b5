/*
 * Pans HomeFragment's map to each location the Baidu location client reports, animating the centre
 * there; MapStatusListener then reacts once the map stops.
 */
package com.meltelix.tchy.fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * The device's location moves the map there (its centre is then looked up).
 */
class LocationReceiveListener implements BDLocationListener {

	private final HomeFragment fragment;

	LocationReceiveListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location or a missing map view is ignored, so a late callback does nothing.
		if (location != null && fragment.mapView != null) {
			fragment.mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(
					new LatLng(location.getLatitude(), location.getLongitude())));
		}
	}
}
