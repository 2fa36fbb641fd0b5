// Stand-in for an in-house device helper: vibrates for the given time through the system's Vibrator.
package com.common.util.system;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtil {
	public static void vibrate(Context context, long millis) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
	}
}
