package com.meltelix.tchy.fragment;

import android.content.DialogInterface;

/**
 * 确定 in the city-not-open dialog: closes it.
 */
class ServiceUnavailableConfirmListener implements DialogInterface.OnClickListener {

	ServiceUnavailableConfirmListener(HomeFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
