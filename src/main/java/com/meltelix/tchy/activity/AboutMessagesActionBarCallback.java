/*
 * Keeps a reference to its AboutMessagesActivity so that the action bar's home tap can call finish
 * on that screen.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen.
 */
class AboutMessagesActionBarCallback implements ActionBarCallback {

	private final AboutMessagesActivity activity;

	AboutMessagesActionBarCallback(AboutMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}
}
