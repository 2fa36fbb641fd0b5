// Stand-in for the route overlay base of the Baidu map SDK's overlayutil classes (the real ones can't be had here):
// puts a route's start and end markers on a BaiduMap and frames the route.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;
import com.baidu.mapapi.search.route.RouteStep;

public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

	final BaiduMap map;
	RouteLine line;

	RouteOverlay(BaiduMap map) {
		this.map = map;
	}

	/** The start marker's image; null is the default marker. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end marker's image; null is the default marker. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** Adds the start and end markers of the route set by setData. */
	public void addToMap() {
		if (line == null)
			return;
		map.addOverlay(new MarkerOptions().position(line.getStarting()).icon(getStartMarker()).title("起点"));
		map.addOverlay(new MarkerOptions().position(line.getTerminal()).icon(getTerminalMarker()).title("终点"));
	}

	/** Centres the map on the route and zooms so that the whole route fits about one 256-pixel tile. */
	public void zoomToSpan() {
		if (line == null)
			return;
		double south = 90, north = -90, west = 180, east = -180;
		for (RouteStep step : line.getAllStep()) {
			for (LatLng p : new LatLng[] { step.getEntrance(), step.getExit() }) {
				south = Math.min(south, p.latitude);
				north = Math.max(north, p.latitude);
				west = Math.min(west, p.longitude);
				east = Math.max(east, p.longitude);
			}
		}
		double span = Math.max(east - west, (north - south) / Math.cos(Math.toRadians((north + south) / 2)));
		float zoom = (float) Math.floor(Math.log(360 / Math.max(span, 1e-6)) / Math.log(2));
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((north + south) / 2, (east + west) / 2)));
		map.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}

	/** The markers carry nothing to show, so a tap on one is left to the map. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
