package com.meltelix.tchy.fragment;

import android.content.DialogInterface;

/**
 * 是 in the first confirm dialog: closes it and locates the device again.
 */
class FirstConfirmClickListener implements DialogInterface.OnClickListener {

	private final HomeFragment fragment;

	FirstConfirmClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.requestLocation();
	}
}
