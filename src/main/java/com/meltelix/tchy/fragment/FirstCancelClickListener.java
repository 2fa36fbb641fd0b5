package com.meltelix.tchy.fragment;

import android.content.DialogInterface;

/**
 * 否 in the first confirm dialog: closes it.
 */
class FirstCancelClickListener implements DialogInterface.OnClickListener {

	FirstCancelClickListener(HomeFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
