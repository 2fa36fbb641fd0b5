// Stand-in for the AMap navigation SDK's AMapNaviPath (the real SDK can't be had here): a calculated route through
// given points, one straight stretch between each two.
package com.amap.api.navi.model;

import java.util.List;

import standin.Area;

public class AMapNaviPath {

	private final int allLength;

	/** Made by AMapNavi.calculateDriveRoute from the points in the order driven. */
	public AMapNaviPath(List<NaviLatLng> points) {
		double length = 0;
		for (int i = 0; i + 1 < points.size(); i++) {
			NaviLatLng a = points.get(i), b = points.get(i + 1);
			length += Area.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
		}
		allLength = (int) Math.round(length);
	}

	/** The route's length in metres. */
	public int getAllLength() {
		return allLength;
	}
}
