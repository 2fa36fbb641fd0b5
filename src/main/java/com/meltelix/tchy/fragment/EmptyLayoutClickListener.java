package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.R;

/**
 * The empty list's buttons: log in (bind the phone), or place a first order.
 */
class EmptyLayoutClickListener implements View.OnClickListener {

	private final OrderListFragment fragment;

	EmptyLayoutClickListener(OrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String screen = v.getId() == R.id.emtpy_login ? "UserBoundActivity" : "PlaceAnOrderActivity";
		fragment.startActivity(new Intent().setClassName(fragment.getActivity(), "com.meltelix.tchy.activity." + screen));
	}
}
