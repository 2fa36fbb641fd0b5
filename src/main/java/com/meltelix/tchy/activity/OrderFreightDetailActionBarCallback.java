/*
 * Holds the freight detail screen so that the action bar's home tap can call finish on it and
 * close it.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen.
 */
class OrderFreightDetailActionBarCallback implements ActionBarCallback {

	private final OrderFreightDetailActivity activity;

	OrderFreightDetailActionBarCallback(OrderFreightDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}
}
