package com.meltelix.tchy.activity;

import com.meltelix.tchy.assembly.HeadImageChooseListener;

/**
 * A tap on the head image picks another one from the gallery.
 */
class HeadImageListener implements HeadImageChooseListener {

	private final UserBoundActivity activity;

	HeadImageListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeadImageChoose() {
		activity.pickImage();
	}
}
