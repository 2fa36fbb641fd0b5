/*
 * Opens SettingActivity, with no extras, when the server tip on HomeFragment is clicked, starting
 * it through the fragment.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.SettingActivity;

/**
 * The test build's server tip opens the server setting.
 */
class IpTipClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	IpTipClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.startActivity(new Intent(fragment.getActivity(), SettingActivity.class));
	}
}
