package com.meltelix.tchy.assembly;

import android.content.DialogInterface;

/**
 * 取消: closes MeltelixOrderInfo's dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(MeltelixOrderInfo info) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
