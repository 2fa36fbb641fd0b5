/*
 * Volley success listener for the app-info request.
 */
package com.meltelix.tchy.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.module.AppInfo;

/**
 * The app-info answer: kept, and the versions compared.
 */
class VersionResponseListener implements Response.Listener<String> {

	private final UpdateActivity activity;

	VersionResponseListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.hideLoadingDialog();
		// Gson parses the JSON into AppInfo, which is stored both in AppInfoHolder and on the
		// activity; then checkVersion(false) compares the versions.
		AppInfo info = new Gson().fromJson(response, AppInfo.class);
		AppInfoHolder.setAppInfo(info);
		activity.appInfo = info;
		activity.checkVersion(false);
	}
}
