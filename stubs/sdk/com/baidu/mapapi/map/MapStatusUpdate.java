// Stand-in for the Baidu map SDK's MapStatusUpdate (the real SDK can't be had here): a change of centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	/** target null keeps the centre; zoom NaN keeps the zoom and adds zoomBy to it. */
	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status, float minZoom, float maxZoom) {
		float z = Float.isNaN(zoom) ? status.zoom + zoomBy : zoom;
		z = Math.max(minZoom, Math.min(maxZoom, z));
		return new MapStatus(target != null ? target : status.target, z, status.rotate);
	}
}
