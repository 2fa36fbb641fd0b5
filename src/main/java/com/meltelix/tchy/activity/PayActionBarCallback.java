/*
 * Passes the action bar's home tap to the pay screen's initActionBar method; nothing else happens
 * here.
 */
package com.meltelix.tchy.activity;

import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the pay screen.
 */
class PayActionBarCallback implements ActionBarCallback {

	private final PayActivity activity;

	PayActionBarCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.initActionBar();
	}
}
