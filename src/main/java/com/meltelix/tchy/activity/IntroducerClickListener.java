package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.socket.request.LogicSocketRequest;

/**
 * 添加推荐人: sends the phone typed (2009); the reply comes to the screen's notifyResponse.
 */
class IntroducerClickListener implements View.OnClickListener {

	private final IntroducerActivityActivity activity;

	IntroducerClickListener(IntroducerActivityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgress(LogicSocketRequest.setRecommender(activity.phoneEdit.getText().toString().trim()));
	}
}
