// Stand-in for the Baidu map SDK's BitmapDescriptor (the real SDK can't be had here): names the image of a marker.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	/** The drawable resource of the image. */
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
