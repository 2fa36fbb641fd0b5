/*
 * Small helpers for push setup: a blank-string check, a format check for aliases and tags, the
 * network state via NetUtil, and a short toast.
 */
package com.meltelix.tchy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.meltelix.tchy.net.NetUtil;

/**
 * 推送用的小工具: 空串判断、别名和标签的格式、网络状态、提示
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		// A string of only whitespace also counts as empty, so "  " gives true.
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}

	/** 别名和标签只能是字母、数字、下划线和汉字 */
	public static boolean isValidTagAndAlias(String s) {
		// \w covers ASCII letters, digits and underscore, and the range adds CJK ideographs; +
		// needs one character, so the empty string fails.
		return s != null && s.matches("[\\w\\u4e00-\\u9fa5]+");
	}

	public static boolean isConnected(Context context) {
		return NetUtil.isNetworkConnected(context);
	}

	public static void showToast(String toast, Context context) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
