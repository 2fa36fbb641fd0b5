/*
 * Shows one custom-styled dialog at a time through static methods: each show dismisses the current
 * dialog, builds a new one around the given view at wrap-content size, and stores it for getDialog
 * and cansleDialog. The two key listeners decide back-key behaviour, and the three-argument show
 * picks between them by its flag.
 */
package com.meltelix.tchy.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltelix.tchy.R;

public class DialogUtil {

	static ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	public LayoutInflater inflater;

	/**
	 * Only the last dialog shown; the previous one is dismissed before being replaced.
	 */
	private static Dialog dialog;

	public static Dialog getDialog() {
		return dialog;
	}

	/**
	 * 关闭dialog
	 */
	public static void cansleDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示dialog
	 * 
	 * @param context
	 * @param displayView
	 */
	public static void showDialog(Context context, View displayView) {
		cansleDialog();
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(displayView, params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);// 物理back键是否有效
		dialog.setOnKeyListener(keyCanceledlistener);// 限制屏幕上back键的有效
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 显示dialog是否接受back
	 * 
	 * @param context
	 * @param displayView
	 * @param flag
	 */
	public static void showDialog(Context context, View displayView,
			boolean flag) {
		cansleDialog();
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(displayView, params);
		dialog.setCanceledOnTouchOutside(flag);// 除了back 点击空白处是否取消Dialog
		dialog.setCancelable(flag);// 物理back键是否有效
		if (flag) {
			dialog.setOnKeyListener(keyCanceledlistener);// 限制屏幕上back键的有效
		} else {
			// With flag false the dialog is not cancelable and this listener consumes nothing, so
			// the back key leaves the dialog open.
			dialog.setOnKeyListener(keylistener);// back键无响应
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static DialogInterface.OnKeyListener keyCanceledlistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first, non-repeated back press cancels the dialog and is consumed; other
			// keys fall through to default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				if (dialog != null) {
					dialog.cancel();
				}
				return true;
			} else
				return false;
		}
	};

	public static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return false;
		}
	};

}
