// Stand-in for the AMap map SDK's UiSettings (the real SDK can't be had here): which controls the map shows.
package com.amap.api.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled;
	private int zoomPosition;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomPosition(int position) {
		zoomPosition = position;
	}
}
