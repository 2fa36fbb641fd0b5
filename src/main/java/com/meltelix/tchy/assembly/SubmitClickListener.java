package com.meltelix.tchy.assembly;

import android.content.DialogInterface;

/**
 * 递交: the receipt is confirmed.
 */
class SubmitClickListener implements DialogInterface.OnClickListener {

	private final MeltelixOrderState state;

	SubmitClickListener(MeltelixOrderState state) {
		this.state = state;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (state.callback != null) {
			state.callback.onConfirmReceipt(state.order);
		}
	}
}
