package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.view.View;

import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * Home (back) closes the screen; 保存 closes it with the text typed, as EXTRA_VALUE.
 */
class EditInfoActionBarCallback implements ActionBarCallback {

	private final EditInfoActivity activity;

	EditInfoActionBarCallback(EditInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeClick(View view) {
		activity.finish();
	}

	@Override
	public void onSubMenuClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString(EditInfoActivity.EXTRA_VALUE, activity.inputEdit.getText().toString());
		activity.finishWithResult(bundle);
	}
}
