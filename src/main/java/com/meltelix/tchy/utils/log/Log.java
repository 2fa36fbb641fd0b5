/*
 * Thin wrappers over android.util.Log. The one-argument methods log under the fixed tag "tchy",
 * and String.valueOf turns a null message into the text "null".
 */
package com.meltelix.tchy.utils.log;

/**
 * 日志工具: android.util.Log 的简写, 单参数的方法使用统一的标签
 */
public class Log {

	private static final String TAG = "tchy";

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
