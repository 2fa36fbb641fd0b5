package com.meltelix.tchy.receiver;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.module.AppInfo;

/**
 * Keeps the app-info that the receiver asked for.
 */
class ResponseHandler implements Response.Listener<String> {

	private final MedouNetWorkReceiver receiver;

	ResponseHandler(MedouNetWorkReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onResponse(String response) {
		AppInfoHolder.setAppInfo(new Gson().fromJson(response, AppInfo.class));
	}
}
