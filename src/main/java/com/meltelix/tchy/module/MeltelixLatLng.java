/*
 * Immutable latitude and longitude pair: both values are fixed in the constructor and only read
 * afterwards.
 */
package com.meltelix.tchy.module;

import java.io.Serializable;

/**
 * A point on the map (degrees).
 */
public class MeltelixLatLng implements Serializable {

	private final double latitude;
	private final double longitude;

	public MeltelixLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
