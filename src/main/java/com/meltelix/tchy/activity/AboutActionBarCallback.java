/*
 * Holds the About screen so that a tap on the shared action bar's home button can call finish on
 * it.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen.
 */
class AboutActionBarCallback implements ActionBarCallback {

	private final AboutActivity activity;

	AboutActionBarCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}
}
