/*
 * Opens AboutMessagesActivity from AboutFragment with the message type in the intent, so one
 * activity serves several message pages.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.AboutMessagesActivity;

/**
 * 关于我们: the message page of type 3.
 */
class AboutUsClickListener implements View.OnClickListener {

	private final AboutFragment fragment;

	AboutUsClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), AboutMessagesActivity.class);
		// Type 3 goes under the same extra key that FreeTextClickListener fills with 1.
		intent.putExtra("show_message_type", 3);
		fragment.startActivity(intent);
	}
}
