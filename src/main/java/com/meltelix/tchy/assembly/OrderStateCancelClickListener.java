package com.meltelix.tchy.assembly;

import android.content.DialogInterface;

/**
 * 取消: closes MeltelixOrderState's dialog.
 */
class OrderStateCancelClickListener implements DialogInterface.OnClickListener {

	OrderStateCancelClickListener(MeltelixOrderState state) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
