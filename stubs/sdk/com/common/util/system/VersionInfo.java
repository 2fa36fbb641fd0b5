// Stand-in for an in-house version helper: the app's version name, from the app's own Utility.getVersion.
package com.common.util.system;

import android.content.Context;

import com.meltelix.tchy.utils.Utility;

public class VersionInfo {
	public static String getVersionName(Context context) {
		return Utility.getVersion(context);
	}
}
