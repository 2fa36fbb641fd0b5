// Stand-in for Baidu's mobile statistics SDK (com.baidu.mobstat; the real SDK can't be had here): it counts
// nothing and sends nothing; the screens' resume and pause calls only need to find it.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
