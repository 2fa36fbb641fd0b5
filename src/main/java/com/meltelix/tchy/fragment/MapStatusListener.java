package com.meltelix.tchy.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * When the map stops, the centre pin jumps and the address at the new centre is asked for.
 */
class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {

	private final HomeFragment fragment;

	MapStatusListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		fragment.centerIcon.startAnimation(fragment.pinAnimation);
		fragment.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
	}
}
