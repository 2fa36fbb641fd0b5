/*
 * Starts AboutMessagesActivity from the about fragment with show_message_type set to 2, the
 * message type that page gets for the user agreement.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.AboutMessagesActivity;

/**
 * 用户协议: the message page of type 2.
 */
class UserProtocolClickListener implements View.OnClickListener {

	private final AboutFragment fragment;

	UserProtocolClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), AboutMessagesActivity.class);
		intent.putExtra("show_message_type", 2);
		fragment.startActivity(intent);
	}
}
