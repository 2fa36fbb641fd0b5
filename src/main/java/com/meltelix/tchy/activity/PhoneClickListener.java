package com.meltelix.tchy.activity;

import android.view.View;

/**
 * A tap on the phone offers to bind another one.
 */
class PhoneClickListener implements View.OnClickListener {

	private final UserBoundActivity activity;

	PhoneClickListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSwitchAccountDialog();
	}
}
