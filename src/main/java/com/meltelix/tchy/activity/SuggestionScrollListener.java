/*
 * Scroll listener on the suggestion list of the address map screen; onScroll is deliberately left
 * empty.
 */
package com.meltelix.tchy.activity;

import android.widget.AbsListView;

import com.meltelix.tchy.util.DimensionUtils;

/**
 * Scrolling the suggestions puts the keyboard away.
 */
class SuggestionScrollListener implements AbsListView.OnScrollListener {

	private final QueryAddressMapActivity activity;

	SuggestionScrollListener(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any move out of idle, whether a touch scroll or a fling, hides the keyboard of the
		// address box.
		if (scrollState != SCROLL_STATE_IDLE) {
			DimensionUtils.hideKeyboard(activity, activity.addressEdit);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
