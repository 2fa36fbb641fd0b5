// Stand-in for the Baidu search SDK's TransitRouteLine (the real SDK can't be had here). The app asks only for
// driving routes, so none is ever made; the type is what its transit overlay takes.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class TransitRouteLine extends RouteLine {

	TransitRouteLine(List<LatLng> points) {
		super(points);
	}
}
