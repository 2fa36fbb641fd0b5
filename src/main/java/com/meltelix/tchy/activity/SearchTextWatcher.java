package com.meltelix.tchy.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;

/**
 * Typed text looks for places of that name in the centre's city, without the header rows; an empty box
 * lists the places around the centre again.
 */
class SearchTextWatcher implements TextWatcher {

	private final QueryPlaceInfoActivity activity;

	SearchTextWatcher(QueryPlaceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString().trim();
		if (key.length() == 0) {
			activity.retrySearch();
		} else {
			activity.querying = false;
			String city = activity.centerPlace.getCity().replace("市", "");
			activity.suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(key).city(city));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
