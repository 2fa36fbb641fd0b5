package com.meltelix.tchy.receiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.base.log.util.LogUtil;

/**
 * The app-info could not be had: logged; the next connectivity change asks again.
 */
class ErrorHandler implements Response.ErrorListener {

	private final MedouNetWorkReceiver receiver;

	ErrorHandler(MedouNetWorkReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtil.debug(receiver.TAG, "AppInfo: " + error);
	}
}
