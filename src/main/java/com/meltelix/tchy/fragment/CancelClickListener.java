/*
 * Dismisses TimePickerFragment without calling its callback, unlike ConfirmClickListener, which
 * reports the chosen time.
 */
package com.meltelix.tchy.fragment;

import android.view.View;

/**
 * 取消: closes the picker.
 */
class CancelClickListener implements View.OnClickListener {

	private final TimePickerFragment fragment;

	CancelClickListener(TimePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.dismiss();
	}
}
