/*
 * Hides the suggestion list when the map is tapped on empty ground.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * A tap on the map closes the suggestion list.
 */
class MapClickListener implements BaiduMap.OnMapClickListener {

	private final QueryAddressMapActivity activity;

	MapClickListener(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng point) {
		activity.suggestionList.setVisibility(View.GONE);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// A tap on a point of interest leaves the list as it is and returns false.
		return false;
	}
}
