/*
 * Opens the update screen on click; the personal center fragment is kept only to reach its
 * activity and to start that screen from it.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.UpdateActivity;

/**
 * 检查版本更新.
 */
class UpdateClickListener implements View.OnClickListener {

	private final PersonalCenterFragment fragment;

	UpdateClickListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), UpdateActivity.class));
	}
}
