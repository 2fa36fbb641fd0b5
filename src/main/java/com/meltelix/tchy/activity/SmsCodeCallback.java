package com.meltelix.tchy.activity;

import com.meltelix.tchy.request.BindApi;

/**
 * The code that the user sent by SMS is checked with the server (1010); on success the screen binds with it.
 */
class SmsCodeCallback implements SmsReceiver.CodeCallback {

	private final UserBoundActivity activity;

	SmsCodeCallback(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCode(String code) {
		activity.sendRequest(BindApi.checkSmsCode(activity.phoneEdit.getText().toString().trim(), code));
	}
}
