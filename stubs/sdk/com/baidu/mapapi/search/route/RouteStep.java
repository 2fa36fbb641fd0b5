// Stand-in for a step of a Baidu search SDK route (the real SDK can't be had here): one leg between two points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {

	private final LatLng entrance;
	private final LatLng exit;

	RouteStep(LatLng entrance, LatLng exit) {
		this.entrance = entrance;
		this.exit = exit;
	}

	public LatLng getEntrance() {
		return entrance;
	}

	public LatLng getExit() {
		return exit;
	}
}
