package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * When the loading dialog goes (also by the back key), the action bar's progress goes with it.
 */
class DismissListener implements DialogInterface.OnDismissListener {

	private final BaseActivity activity;

	DismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.hideLoadingDialog();
	}
}
