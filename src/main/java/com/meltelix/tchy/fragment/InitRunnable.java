package com.meltelix.tchy.fragment;

/**
 * Shortly after the map is set up, the device is located again.
 */
class InitRunnable implements Runnable {

	private final HomeFragment fragment;

	InitRunnable(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() != null) {
			fragment.requestLocation();
		}
	}
}
