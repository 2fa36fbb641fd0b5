package com.meltelix.tchy.fragment;

import android.content.DialogInterface;

/**
 * 是 in the second confirm dialog: closes it and locates the device again.
 */
class SecondConfirmClickListener implements DialogInterface.OnClickListener {

	private final HomeFragment fragment;

	SecondConfirmClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.requestLocation();
	}
}
