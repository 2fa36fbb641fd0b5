// Stand-in for the Baidu map SDK's MapStatus (the real SDK can't be had here): the map's centre, zoom and rotation.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import standin.Area;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;
	public final float rotate;

	MapStatus(LatLng target, float zoom, float rotate) {
		this.target = target;
		this.zoom = zoom;
		this.rotate = rotate;
	}

	/** Starts from a new map's status: the configured city centre at zoom 12, unrotated. */
	public static final class Builder {

		private LatLng target = new LatLng(Area.lat(), Area.lng());

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, 12, 0);
		}
	}
}
