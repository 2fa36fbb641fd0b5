package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.PlaceAnOrderActivity;
import com.meltelix.tchy.activity.UserBoundActivity;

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
		Class<?> screen = v.getId() == R.id.emtpy_login ? UserBoundActivity.class : PlaceAnOrderActivity.class;
		fragment.startActivity(new Intent(fragment.getActivity(), screen));
	}
}
