// Stand-in for the AMap location SDK's AMapLocation (the real SDK can't be had here): one fix of the device, an
// android.location.Location that also tells whether it is good.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final AMapLocException exception = new AMapLocException();

	AMapLocation(String provider, double latitude, double longitude) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
	}

	/** Never null; its error code is 0 for a good fix. */
	public AMapLocException getAMapException() {
		return exception;
	}
}
