// Stand-in for the Baidu search SDK's DrivingRouteLine (the real SDK can't be had here): a route driven through its points.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(List<LatLng> points) {
		super(points);
	}
}
