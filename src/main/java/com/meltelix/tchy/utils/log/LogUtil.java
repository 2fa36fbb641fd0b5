/*
 * Logs socket errors under their own tag, "tchy.socket"; a null message is printed as "null".
 */
package com.meltelix.tchy.utils.log;

/**
 * Socket请求与结果的日志, 统一标签输出
 */
public class LogUtil {

	private static final String TAG = "tchy.socket";

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
