// Stand-in for an in-house version helper: the app's version name, from the app's own Utility.getVersion.
package com.common.util.version;

import android.content.Context;

import com.meltelix.tchy.utils.Utility;

public class VersionInfo {
	public static String getCurrentVersion(Context context) {
		return Utility.getVersion(context);
	}
}
