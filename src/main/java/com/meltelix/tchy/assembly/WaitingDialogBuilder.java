package com.meltelix.tchy.assembly;

import android.content.Context;
import android.content.DialogInterface;

import com.meltelix.tchy.view.CustomDialog;

/**
 * Builds the WaitingDialog: no driver yet; each button closes it and then does its part.
 */
public class WaitingDialogBuilder extends CustomDialog.Builder {

	public WaitingDialogBuilder(Context context) {
		super(context);
		setMessage("暂时还没有司机报名,是否继续等待?");
	}

	public WaitingDialogBuilder setFirstButton(String text, DialogInterface.OnClickListener listener) {
		setPositiveButton(text, SelectDriverDialog.closing(listener));
		return this;
	}

	public WaitingDialogBuilder setSecondButton(String text, DialogInterface.OnClickListener listener) {
		setNeutralButton(text, SelectDriverDialog.closing(listener));
		return this;
	}

	public WaitingDialogBuilder setThirdButton(String text, DialogInterface.OnClickListener listener) {
		setNegativeButton(text, SelectDriverDialog.closing(listener));
		return this;
	}

	@Override
	protected CustomDialog newDialog(Context context, int theme) {
		return new WaitingDialog(context, theme);
	}

	@Override
	public WaitingDialog create() {
		return (WaitingDialog) super.create();
	}
}
