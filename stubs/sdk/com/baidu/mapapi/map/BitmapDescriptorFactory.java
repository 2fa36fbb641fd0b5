// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (the real SDK can't be had here): marker images.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
