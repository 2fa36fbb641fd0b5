/*
 * Only closes the failure dialog; this click leaves the pay screen's state untouched.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 付款失败: the screen stays, to pay again.
 */
class PayFailedListener implements DialogInterface.OnClickListener {

	private final PayActivity activity;

	PayFailedListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
