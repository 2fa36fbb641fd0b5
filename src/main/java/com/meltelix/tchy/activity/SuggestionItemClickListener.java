package com.meltelix.tchy.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A suggestion is the place chosen: it goes back to the caller.
 */
class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

	private final QueryAddressMapActivity activity;

	SuggestionItemClickListener(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectSuggestion(position, activity.adapter);
	}
}
