/*
 * Opens AboutActivity when clicked in the personal centre, starting it through the fragment with
 * the fragment's activity as the intent's context.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.AboutActivity;

/**
 * 关于我们.
 */
class AboutClickListener implements View.OnClickListener {

	private final PersonalCenterFragment fragment;

	AboutClickListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), AboutActivity.class));
	}
}
