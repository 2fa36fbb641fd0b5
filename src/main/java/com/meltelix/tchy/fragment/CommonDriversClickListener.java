/*
 * Opens OftenDriverActivity from the personal centre, starting it through the fragment with the
 * fragment's activity as the intent's context.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.OftenDriverActivity;

/**
 * 常用司机.
 */
class CommonDriversClickListener implements View.OnClickListener {

	private final PersonalCenterFragment fragment;

	CommonDriversClickListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), OftenDriverActivity.class));
	}
}
