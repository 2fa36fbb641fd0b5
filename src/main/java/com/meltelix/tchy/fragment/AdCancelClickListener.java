/*
 * Dismisses AdvertisingFragment when its cancel view is clicked; otherwise AdCountDownTimer closes
 * it once time runs out.
 */
package com.meltelix.tchy.fragment;

import android.view.View;

/**
 * Closes the advertisement.
 */
class AdCancelClickListener implements View.OnClickListener {

	private final AdvertisingFragment fragment;

	AdCancelClickListener(AdvertisingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismiss();
	}
}
