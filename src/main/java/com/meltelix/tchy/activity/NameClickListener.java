package com.meltelix.tchy.activity;

import android.view.View;

/**
 * A tap on the name opens the rename form.
 */
class NameClickListener implements View.OnClickListener {

	private final UserBoundActivity activity;

	NameClickListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showNameEdit();
	}
}
