/*
 * Negative button of the switch-account dialog: it only dismisses the dialog, leaving screen state
 * untouched.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * Keeps the bound account.
 */
class SwitchCancelListener implements DialogInterface.OnClickListener {

	private final UserBoundActivity activity;

	SwitchCancelListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
