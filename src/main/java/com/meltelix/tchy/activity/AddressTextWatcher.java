package com.meltelix.tchy.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;

/**
 * Typed text asks for suggestions in the screen's city; the address that the map put in the box asks none,
 * and an empty box closes the list.
 */
class AddressTextWatcher implements TextWatcher {

	private final QueryAddressMapActivity activity;

	AddressTextWatcher(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		if (text.length() == 0) {
			activity.suggestions.clear();
			activity.adapter.notifyDataSetChanged();
			activity.suggestionList.setVisibility(View.GONE);
		} else if (activity.placeInfo == null
				|| !text.equals(activity.placeInfo.getDistrict() + activity.placeInfo.getAddress())) {
			activity.suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(text).city(activity.city));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
