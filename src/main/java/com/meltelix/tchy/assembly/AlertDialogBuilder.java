/*
 * Subclass of CustomDialog.Builder whose overrides return this type, so calls chain. Its newDialog
 * override makes create build a MeltelixAlertDialog.
 */
package com.meltelix.tchy.assembly;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.meltelix.tchy.view.CustomDialog;

/**
 * Builds an MeltelixAlertDialog through the app's CustomDialog.Builder. The message may hold HTML (&lt;br /&gt;,
 * &lt;font&gt;); it is shown as its text.
 */
public class AlertDialogBuilder extends CustomDialog.Builder {

	public AlertDialogBuilder(Context context) {
		super(context);
	}

	@Override
	public AlertDialogBuilder setMessage(String message) {
		// Html.fromHtml followed by toString drops all markup: a br tag becomes a line break, and
		// font colours are lost.
		super.setMessage(Html.fromHtml(message).toString());
		return this;
	}

	@Override
	public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(text, listener);
		return this;
	}

	@Override
	public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		super.setNegativeButton(text, listener);
		return this;
	}

	@Override
	protected CustomDialog newDialog(Context context, int theme) {
		return new MeltelixAlertDialog(context, theme);
	}

	@Override
	public MeltelixAlertDialog create() {
		// The cast relies on the base create building its dialog through the overridden newDialog.
		return (MeltelixAlertDialog) super.create();
	}
}
