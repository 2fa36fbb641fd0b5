package com.meltelix.tchy.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面辅助方法.
 */
public class DimensionUtils {

	/**
	 * Gives the view the focus and opens the soft keyboard on it, so that typing can go on at
	 * once (e.g. after an input box was cleared).
	 */
	public static void adjustView(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
