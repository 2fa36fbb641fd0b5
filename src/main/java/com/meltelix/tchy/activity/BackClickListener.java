/*
 * Holds the place chooser screen; any click on the view this listener is set on finishes that
 * screen.
 */
package com.meltelix.tchy.activity;

import android.view.View;

/**
 * Back closes the place chooser.
 */
class BackClickListener implements View.OnClickListener {

	private final QueryPlaceInfoActivity activity;

	BackClickListener(QueryPlaceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
