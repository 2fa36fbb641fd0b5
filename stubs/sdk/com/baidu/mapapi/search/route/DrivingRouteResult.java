// Stand-in for the Baidu search SDK's DrivingRouteResult (the real SDK can't be had here): the driving routes found.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> lines;

	/** null when no route was found. */
	DrivingRouteResult(List<DrivingRouteLine> lines) {
		this.lines = lines;
		if (lines == null)
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return lines;
	}
}
