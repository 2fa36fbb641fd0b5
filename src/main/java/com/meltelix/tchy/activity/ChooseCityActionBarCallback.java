/*
 * Holds the city chooser screen so that the action bar's home tap can call finish on it and close
 * it.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen.
 */
class ChooseCityActionBarCallback implements ActionBarCallback {

	private final ChooseCityActivity activity;

	ChooseCityActionBarCallback(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}
}
