// Stand-in for the Baidu search SDK's PoiResult (the real SDK can't be had here): the places a POI search found.
// The app sends no POI search, so nothing here makes one.
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

	private List<PoiInfo> pois;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
