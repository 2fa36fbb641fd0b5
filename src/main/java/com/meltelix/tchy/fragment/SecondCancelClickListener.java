package com.meltelix.tchy.fragment;

import android.content.DialogInterface;

/**
 * 否 in the second confirm dialog: closes it.
 */
class SecondCancelClickListener implements DialogInterface.OnClickListener {

	SecondCancelClickListener(HomeFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
