package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 已付款: nothing more to pay, the screen closes.
 */
class AlreadyPaidListener implements DialogInterface.OnClickListener {

	private final PayActivity activity;

	AlreadyPaidListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
