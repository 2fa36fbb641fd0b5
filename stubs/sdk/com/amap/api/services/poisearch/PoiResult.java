// Stand-in for the AMap search SDK's PoiResult (the real SDK can't be had here): the places one POI search found.
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

public class PoiResult {

	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
		this.query = query;
		this.pois = pois;
	}

	/** The very query that was asked. */
	public PoiSearch.Query getQuery() {
		return query;
	}

	/** The result's own list, which the caller may change. */
	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** None: the places are always in the city asked for. */
	public List<SuggestionCity> getSearchSuggestionCitys() {
		return new ArrayList<SuggestionCity>();
	}
}
