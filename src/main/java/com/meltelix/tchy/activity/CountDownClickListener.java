/*
 * Sends the verification-code request for the phone number typed on the bind screen, under a
 * progress message.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.socket.request.PlatformSocketRequest;
import com.meltelix.tchy.util.DimensionUtils;

/**
 * 发送验证码 (1003), unless the countdown of the last one still runs.
 */
class CountDownClickListener implements View.OnClickListener {

	private final UserBoundActivity activity;

	CountDownClickListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A positive countdown means the wait for the previous code is not over, so the tap is
		// ignored; zero or less lets the request go.
		if (activity.countdown > 0) {
			return;
		}
		String phone = activity.phoneEdit.getText().toString().trim();
		if (!DimensionUtils.isValidPhone(phone)) {
			activity.showToast("请输入正确的手机号码");
			return;
		}
		activity.showProgressWithMessage(PlatformSocketRequest.getVericode(phone, 0), "获取验证码中。。。");
	}
}
