package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 切换账号: back to the bind form for another phone.
 */
class SwitchConfirmListener implements DialogInterface.OnClickListener {

	private final UserBoundActivity activity;

	SwitchConfirmListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showBindForm();
	}
}
