// Stand-in for an in-house network helper: hands on to the app's own check (com.meltelix.tchy.utils.Tools).
package com.base.net.util;

import android.content.Context;

import com.meltelix.tchy.utils.Tools;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return Tools.isNetworkAvailable(context);
	}
}
