// Stand-in for the AMap map SDK's MarkerOptions (the real SDK can't be had here): what a new marker shows, where,
// and how; each setter returns the options, so calls can be chained.
package com.amap.api.maps.model;

public final class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon;
	String title;
	String snippet;
	float anchorU = 0.5f, anchorV = 1;
	boolean draggable;
	int period = 20;
	boolean perspective;
	boolean flat;

	public MarkerOptions() {
	}

	/** The point of the image that stands on the position, as fractions of its width and height. */
	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** Frames between the images of an animated icon. */
	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	/** null gives the default marker image. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	/** A flat marker lies on the map instead of facing the viewer. */
	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}
}
