// Stand-in for the Baidu search SDK's route line (the real SDK can't be had here): a route through given points,
// one straight step between each two.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

	private final List<RouteStep> steps = new ArrayList<RouteStep>();

	RouteLine(List<LatLng> points) {
		for (int i = 0; i + 1 < points.size(); i++) {
			steps.add(new RouteStep(points.get(i), points.get(i + 1)));
		}
	}

	public List<RouteStep> getAllStep() {
		return Collections.unmodifiableList(steps);
	}

	public LatLng getStarting() {
		return steps.get(0).getEntrance();
	}

	public LatLng getTerminal() {
		return steps.get(steps.size() - 1).getExit();
	}
}
