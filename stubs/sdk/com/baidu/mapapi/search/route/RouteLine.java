// Stand-in for the Baidu search SDK's route line (the real SDK can't be had here): a route through given points,
// one straight step between each two, its length the great-circle distance, its time that length at a plain speed.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

import standin.Area;

public class RouteLine {

	private final List<RouteStep> steps = new ArrayList<RouteStep>();
	private int distance;
	private int duration;

	RouteLine(List<LatLng> points, double metresPerSecond) {
		for (int i = 0; i + 1 < points.size(); i++) {
			LatLng a = points.get(i), b = points.get(i + 1);
			int metres = (int) Math.round(Area.distance(a.latitude, a.longitude, b.latitude, b.longitude));
			int seconds = (int) Math.round(metres / metresPerSecond);
			String to = i + 2 == points.size() ? "终点" : "途经点" + (i + 1);
			steps.add(new RouteStep(a, b, metres, seconds, "行驶" + metres + "米到达" + to));
			distance += metres;
			duration += seconds;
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

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}
}
