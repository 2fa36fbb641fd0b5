/*
 * Answers the action bar of the remarks screen: a home click finishes the activity, and sub-menu
 * clicks fall to the interface's empty default.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen.
 */
class RemarksActionBarListener implements ActionBarCallback {

	private final RemarksActivity activity;

	RemarksActionBarListener(RemarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}
}
