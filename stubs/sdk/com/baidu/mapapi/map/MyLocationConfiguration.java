// Stand-in for the Baidu map SDK's MyLocationConfiguration (the real SDK can't be had here): how the device's place is shown.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

	/** Only the plain mode: the map does not follow the device. */
	public enum LocationMode {
		NORMAL
	}

	final LocationMode mode;
	final boolean enableDirection;
	final BitmapDescriptor marker;

	/** A null mode is NORMAL; a null marker is the default image. */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
		this.mode = mode != null ? mode : LocationMode.NORMAL;
		this.enableDirection = enableDirection;
		this.marker = marker;
	}
}
