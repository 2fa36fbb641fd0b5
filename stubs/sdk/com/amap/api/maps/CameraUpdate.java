// Stand-in for the AMap map SDK's CameraUpdate (the real SDK can't be had here): a change of the camera, a new
// centre or a new zoom, applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	/** null keeps the current one. */
	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
