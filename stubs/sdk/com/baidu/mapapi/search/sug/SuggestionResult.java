// Stand-in for the Baidu search SDK's SuggestionResult (the real SDK can't be had here): places matching typed text.
package com.baidu.mapapi.search.sug;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {

		public String key;
		public String city;
		public String district;
		public LatLng pt;
	}

	private final List<SuggestionInfo> suggestions;

	/** null when nothing was found. */
	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
		if (suggestions == null)
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
