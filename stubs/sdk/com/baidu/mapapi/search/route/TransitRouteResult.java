// Stand-in for the Baidu search SDK's TransitRouteResult (the real SDK can't be had here). Only driving routes are
// asked for, so none is ever made; the type is what the route listener names.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> lines;

	TransitRouteResult(List<TransitRouteLine> lines) {
		this.lines = lines;
		if (lines == null)
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<TransitRouteLine> getRouteLines() {
		return lines;
	}
}
