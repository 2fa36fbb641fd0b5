/*
 * Opens AboutMessagesActivity from AboutFragment for the page of message type 1, chosen by the
 * number put in the intent.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.AboutMessagesActivity;

/**
 * 收费标准: the message page of type 1.
 */
class FreeTextClickListener implements View.OnClickListener {

	private final AboutFragment fragment;

	FreeTextClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), AboutMessagesActivity.class);
		// AboutUsClickListener puts 3 under this same extra key for its page.
		intent.putExtra("show_message_type", 1);
		fragment.startActivity(intent);
	}
}
