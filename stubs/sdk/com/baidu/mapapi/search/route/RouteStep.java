// Stand-in for a step of a Baidu search SDK route (the real SDK can't be had here): one leg between two points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {

	private final LatLng entrance;
	private final LatLng exit;
	private final int distance;
	private final int duration;
	private final String instructions;

	RouteStep(LatLng entrance, LatLng exit, int distance, int duration, String instructions) {
		this.entrance = entrance;
		this.exit = exit;
		this.distance = distance;
		this.duration = duration;
		this.instructions = instructions;
	}

	public LatLng getEntrance() {
		return entrance;
	}

	public LatLng getExit() {
		return exit;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public String getInstructions() {
		return instructions;
	}
}
