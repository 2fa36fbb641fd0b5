/*
 * Checks the phone number typed on the bind screen. When DimensionUtils accepts it, the listener
 * sends BindApi's SMS-code request through sendRequest; otherwise it shows a toast and sends
 * nothing.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.request.BindApi;
import com.meltelix.tchy.util.DimensionUtils;

/**
 * 收不到验证码: asks for a code that the user sends by SMS instead (1009).
 */
class CodeTipsClickListener implements View.OnClickListener {

	private final UserBoundActivity activity;

	CodeTipsClickListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString().trim();
		if (!DimensionUtils.isValidPhone(phone)) {
			activity.showToast("请输入正确的手机号码");
			return;
		}
		// Unlike the countdown button, this ignores any running countdown and shows no progress
		// dialog.
		activity.sendRequest(BindApi.getSmsCode(phone));
	}
}
