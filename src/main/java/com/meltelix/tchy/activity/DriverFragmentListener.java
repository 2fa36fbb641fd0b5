package com.meltelix.tchy.activity;

import com.meltelix.tchy.fragment.TitleBarHost;

/**
 * The frequent-driver fragment's title goes to the screen's bar.
 */
class DriverFragmentListener implements TitleBarHost {

	private final OftenDriverActivity activity;

	DriverFragmentListener(OftenDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setTitle(String title) {
		activity.getMeltelixActionBar().setTitleText(title);
	}
}
