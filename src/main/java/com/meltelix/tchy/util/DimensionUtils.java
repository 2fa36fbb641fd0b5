package com.meltelix.tchy.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Tools;
import com.meltelix.tchy.utils.Utility;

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

	public static void hideKeyboard(Activity activity, EditText editText) {
		Tools.collapseSoftInputMethod(activity, editText);
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** The screen shrinks above the keyboard, so that the input box stays in sight. */
	public static void adjustEditText(Activity activity, EditText editText) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/** After finish(). */
	public static void applyExitTransition(Activity activity) {
		AnimUtils.zoom_out(activity);
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isMobileNumber(String phone) {
		return Utility.isMobileNO(phone);
	}

	public static boolean isValidPhone(String phone) {
		return Utility.isMobileNO(phone);
	}

	public static void showMessage(Activity activity, String msg) {
		ToastUtil.showMessage(activity, msg);
	}
}
