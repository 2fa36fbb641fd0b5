/*
 * Acts only when a map move finishes: it plays the pin animation, swaps the pin's label for a
 * spinner and requests a reverse geocode of the map's target.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * When the map stops, the pin bounces and the address at the new centre is asked for.
 */
class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

	private final QueryAddressMapActivity activity;

	MapStatusChangeListener(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		activity.playCenterPinAnimation();
		// AddressGeoCoderListener reverses this swap first thing when the reply arrives, on
		// success and on failure alike.
		activity.centerPinProgress.setVisibility(View.VISIBLE);
		activity.centerPinTopView.setVisibility(View.GONE);
		activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
	}
}
