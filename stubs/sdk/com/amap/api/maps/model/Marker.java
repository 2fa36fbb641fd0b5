// Stand-in for the AMap map SDK's Marker (the real SDK can't be had here): a marker placed on an AMap.
package com.amap.api.maps.model;

public final class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final String snippet;

	/** Made by AMap.addMarker from the options as they are then. */
	public Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}
}
