package com.meltelix.tchy.assembly;

import android.content.DialogInterface;

/**
 * 取消: closes MeltelixOrderState's dialog.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {

	CancelClickListener2(MeltelixOrderState state) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
