// Stand-in for the Baidu search SDK's WalkingRouteResult (the real SDK can't be had here). Only driving routes are
// asked for, so none is ever made; the type is what the route listener names.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	private final List<WalkingRouteLine> lines;

	WalkingRouteResult(List<WalkingRouteLine> lines) {
		this.lines = lines;
		if (lines == null)
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<WalkingRouteLine> getRouteLines() {
		return lines;
	}
}
