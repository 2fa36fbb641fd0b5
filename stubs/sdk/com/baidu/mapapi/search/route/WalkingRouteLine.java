// Stand-in for the Baidu search SDK's WalkingRouteLine (the real SDK can't be had here). The app asks only for
// driving routes, so none is ever made; the type is what its walking overlay takes.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class WalkingRouteLine extends RouteLine {

	WalkingRouteLine(List<LatLng> points) {
		super(points);
	}
}
