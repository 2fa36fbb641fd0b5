/*
 * On click, animates the home fragment's map one zoom level farther out through a Baidu map status
 * update, rather than jumping at once.
 */
package com.meltelix.tchy.fragment;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * Zooms the map out one level.
 */
class ZoomOutClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	ZoomOutClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomOut());
	}
}
