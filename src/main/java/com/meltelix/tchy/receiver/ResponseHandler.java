package com.meltelix.tchy.receiver;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.meltelix.tchy.DeviceInfo;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.module.AppInfo;

/**
 * Keeps the app-info that the receiver asked for, and hands its server address to the connection.
 */
class ResponseHandler implements Response.Listener<String> {

	private final MedouNetWorkReceiver receiver;

	ResponseHandler(MedouNetWorkReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onResponse(String response) {
		AppInfo info = new Gson().fromJson(response, AppInfo.class);
		AppInfoHolder.setAppInfo(info);
		if (info.isResult()) // the address to reconnect to, as the start's
			DeviceInfo.getInstance().setAppInfoAddress(info.getAddressIP(), info.getAddressPort());
	}
}
