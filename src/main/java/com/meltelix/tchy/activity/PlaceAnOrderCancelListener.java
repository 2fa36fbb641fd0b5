package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 否: closes the dialog and stays on the form.
 */
class PlaceAnOrderCancelListener implements DialogInterface.OnClickListener {

	private final PlaceAnOrderActivity activity;

	PlaceAnOrderCancelListener(PlaceAnOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
