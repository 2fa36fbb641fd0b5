package com.meltelix.tchy.activity;

import android.view.View;

/**
 * Home (back) leaves the rename form for the account info, else closes the screen.
 */
class UserBoundActionBarHelper implements com.meltelix.tchy.assembly.ActionBarCallback {

	private final UserBoundActivity activity;

	UserBoundActionBarHelper(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		if (activity.changeNameLayout.getVisibility() != View.GONE) {
			activity.showAccountInfo();
		} else {
			activity.finish();
		}
	}
}
