/*
 * Volley error listener for the app-info request: it hides the loading dialog and shows a toast,
 * and no version check runs.
 */
package com.meltelix.tchy.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The app-info could not be had.
 */
class VersionErrorListener implements Response.ErrorListener {

	private final UpdateActivity activity;

	VersionErrorListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoadingDialog();
		activity.showToast("获取版本信息失败");
	}
}
