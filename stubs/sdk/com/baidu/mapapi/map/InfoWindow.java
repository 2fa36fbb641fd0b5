// Stand-in for the Baidu map SDK's InfoWindow (the real SDK can't be had here): a view shown over the map at a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

	final View view;
	final LatLng position;
	/** Pixels between the point and the window; negative is above. */
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
