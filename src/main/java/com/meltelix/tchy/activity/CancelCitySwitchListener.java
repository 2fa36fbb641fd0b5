package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 否: the map stays at the device's location.
 */
class CancelCitySwitchListener implements DialogInterface.OnClickListener {

	CancelCitySwitchListener(QueryAddressMapActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
