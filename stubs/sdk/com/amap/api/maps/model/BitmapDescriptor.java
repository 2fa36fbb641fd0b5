// Stand-in for the AMap map SDK's BitmapDescriptor (the real SDK can't be had here): the image of a marker.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	/** null for the map's default marker image. */
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
