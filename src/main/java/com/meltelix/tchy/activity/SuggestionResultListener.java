/*
 * Handles the map SDK's suggestion answer for the address map screen. It rebuilds the screen's
 * suggestion list in place, refreshes the shared adapter, then shows or hides the list and resizes
 * it.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.meltelix.tchy.module.PlaceInfo;

/**
 * Lists the suggestions in the screen's city that have a district; with none, the list closes.
 */
class SuggestionResultListener implements OnGetSuggestionResultListener {

	private final QueryAddressMapActivity activity;

	SuggestionResultListener(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// Cleared first, so a null or empty result leaves an empty, hidden list rather than stale
		// rows.
		activity.suggestions.clear();
		if (result != null && result.getAllSuggestions() != null) {
			for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
				// Keeps only rows with a name, a city, a non-empty district and a point. When the
				// screen has a city, the row's city must contain it.
				if (info.key != null && !"".equals(info.key) && info.city != null
						&& (activity.city == null || info.city.contains(activity.city)) && info.district != null
						&& !"".equals(info.district) && info.pt != null) {
					activity.suggestions.add(new PlaceInfo("", info.city, info.district, info.key, info.pt.latitude,
							info.pt.longitude));
				}
			}
		}
		activity.adapter.notifyDataSetChanged();
		activity.suggestionList.setVisibility(activity.suggestions.isEmpty() ? View.GONE : View.VISIBLE);
		activity.adjustListHeight();
	}
}
