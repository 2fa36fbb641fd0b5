/*
 * Opens UserBoundActivity with the stored nickname and phone as extras, so the screen starts from
 * the current values; EmptyHeadClickListener and EmptyLoginClickListener reuse this click
 * unchanged.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.UserBoundActivity;
import com.meltelix.tchy.data.UserSession;

/**
 * 修改信息: the account screen, given the user's name and phone.
 */
class ChangeInfoClickListener implements View.OnClickListener {

	private final PersonalCenterFragment fragment;

	ChangeInfoClickListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), UserBoundActivity.class);
		// An empty default is passed for a user with no stored name or phone.
		intent.putExtra("username", UserSession.getName(""));
		intent.putExtra("userphone", UserSession.getPhone(""));
		fragment.startActivity(intent);
	}
}
