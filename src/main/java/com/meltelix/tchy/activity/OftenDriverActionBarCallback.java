package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the add panel if it is open, else the screen; the add icon opens the add panel.
 */
class OftenDriverActionBarCallback implements ActionBarCallback {

	private final OftenDriverActivity activity;

	OftenDriverActionBarCallback(OftenDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		if (!activity.driverFragment.closeAddPanel()) {
			activity.finish();
		}
	}

	@Override
	public void onSubMenuClick(View view) {
		activity.driverFragment.showAddPanel();
	}
}
