package com.meltelix.tchy.fragment;

import android.view.View;

/**
 * Locate: the map goes back to the device's location.
 */
class LocateClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	LocateClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.requestLocation();
	}
}
