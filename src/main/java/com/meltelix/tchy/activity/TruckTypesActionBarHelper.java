/*
 * Action bar callback for the truck types screen: a home click finishes the activity, and sub-menu
 * clicks use the interface's empty default.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen.
 */
class TruckTypesActionBarHelper implements ActionBarCallback {

	private final TruckTypesActivity activity;

	TruckTypesActionBarHelper(TruckTypesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}
}
