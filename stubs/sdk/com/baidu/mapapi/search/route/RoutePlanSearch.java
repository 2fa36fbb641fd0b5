// Stand-in for the Baidu search SDK's RoutePlanSearch (the real SDK can't be had here): a driving route worked out
// from the request's points (see RouteLine), delivered to the listener on the main thread.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

import standin.Area;

public class RoutePlanSearch {

	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Start, the stops in order, end; without a start or an end point there is no route. */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		List<DrivingRouteLine> lines = null;
		if (option.from != null && option.from.location != null && option.to != null && option.to.location != null) {
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(option.from.location);
			if (option.passBy != null) {
				for (PlanNode node : option.passBy) {
					if (node != null && node.location != null)
						points.add(node.location);
				}
			}
			points.add(option.to.location);
			lines = new ArrayList<DrivingRouteLine>();
			lines.add(new DrivingRouteLine(points));
		}
		final DrivingRouteResult result = new DrivingRouteResult(lines);
		Area.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	/** No answers are delivered after this. */
	public void destroy() {
		listener = null;
	}
}
