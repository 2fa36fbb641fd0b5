// Stand-in for the AMap navigation SDK's AMapNavi (the real SDK can't be had here): driving routes worked out from
// their points (see AMapNaviPath), reported to the listeners on the main thread.
package com.amap.api.navi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import standin.Area;

public class AMapNavi {

	/** The route strategy that takes the shortest way; every route here is the straight one. */
	public static final int DrivingShortDistance = 2;

	private static AMapNavi instance;

	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private AMapNaviPath naviPath;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null)
			instance = new AMapNavi();
		return instance;
	}

	/** A listener set twice is still told once. */
	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A route from the first start point through the way points in order to the first end point; false, and no
	 * answer, without a start or an end point. The route becomes the navigation path and the listeners hear of it.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
			int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty())
			return false;
		final List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null)
			points.addAll(wayPoints);
		points.add(to.get(0));
		Area.post(new Runnable() {
			@Override
			public void run() {
				naviPath = new AMapNaviPath(points);
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners))
					l.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	/** The last route calculated, or null before the first. */
	public AMapNaviPath getNaviPath() {
		return naviPath;
	}
}
