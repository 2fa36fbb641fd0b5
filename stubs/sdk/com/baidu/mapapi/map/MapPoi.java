// Stand-in for the Baidu map SDK's MapPoi (the real SDK can't be had here). The stand-in map draws no points of
// interest, so none is ever tapped and OnMapClickListener.onMapPoiClick is not called.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
