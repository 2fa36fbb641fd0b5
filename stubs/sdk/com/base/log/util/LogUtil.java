// Stand-in for an in-house logging helper: hands on to the app's own log (com.meltelix.tchy.utils.log.Log).
package com.base.log.util;

import com.meltelix.tchy.utils.log.Log;

public class LogUtil {
	public static void debug(String tag, String msg) {
		Log.i(tag, msg);
	}
}
