package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen; the phone icon calls the service line.
 */
class ComplainActionBarCallback implements ActionBarCallback {

	private final ComplainActivity activity;

	ComplainActionBarCallback(ComplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}

	@Override
	public void onSubMenuClick(View view) {
		activity.startCallCustomService();
	}
}
