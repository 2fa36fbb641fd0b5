package com.meltelix.tchy.activity;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen; the city at the right opens the city list (2081, answered in the fragment).
 */
class QueryAddressActionBarCallback implements ActionBarCallback {

	private final QueryAddressActivity activity;

	QueryAddressActionBarCallback(QueryAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}

	@Override
	public void onSubMenuClick(View view) {
		activity.startActivityForResult(new Intent(activity, ChooseCityActivity.class), 2081);
	}
}
