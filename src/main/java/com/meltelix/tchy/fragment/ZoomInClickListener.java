/*
 * On click, animates the home fragment's map one zoom level closer through a Baidu map status
 * update, rather than jumping there at once.
 */
package com.meltelix.tchy.fragment;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * Zooms the map in one level.
 */
class ZoomInClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	ZoomInClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomIn());
	}
}
