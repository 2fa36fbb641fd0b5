// Stand-in for the Baidu map SDK's BaiduMapOptions (the real SDK can't be had here): how a MapView built in code
// starts (see BaiduMap.apply).
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

	boolean rotateGestures = true, overlookingGestures = true, zoomGestures = true, zoomControls = true, compass = true;
	int mapType = BaiduMap.MAP_TYPE_NORMAL;
	MapStatus mapStatus;

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
		return this;
	}

	public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
		overlookingGestures = enabled;
		return this;
	}

	public BaiduMapOptions zoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compass = enabled;
		return this;
	}

	public BaiduMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}

	public BaiduMapOptions mapStatus(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
		return this;
	}
}
