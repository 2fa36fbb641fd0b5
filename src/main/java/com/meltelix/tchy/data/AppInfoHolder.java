package com.meltelix.tchy.data;

import android.content.Context;

import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.UpdateManager;
import com.meltelix.tchy.module.AppInfo;
import com.meltelix.tchy.utils.Utility;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The app-info (server address, versions) fetched while the app runs, and where it is asked.
 */
public class AppInfoHolder {

	private static AppInfo appInfo;

	public static AppInfo getAppInfo() {
		return appInfo;
	}

	public static void setAppInfo(AppInfo info) {
		appInfo = info;
	}

	/** The app-info offers newer resources (cities, truck types) than the loaded ones: the start must load them. */
	public static boolean needsRestart() {
		return appInfo != null && appInfo.getResVersion() > UpdateManager.getResourceId(0);
	}

	/** The same question as the start screen's. */
	public static URL getAppInfoUrl(Context context) {
		try {
			return new URL(context.getString(R.string.app_info_url) + "?deviceType=0&clientType=1&clientVersion="
					+ Utility.getVersion(context) + "&resVersion=" + UpdateManager.getResourceId(0));
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public static URL getVersionUrl(Context context) {
		return getAppInfoUrl(context);
	}
}
