package com.meltelix.tchy.activity;

import com.meltelix.tchy.assembly.filter.LengthFilter;

/**
 * Tells the user when a character of the new name was refused.
 */
class NewNameCallback implements LengthFilter.CanInputListener {

	private final UserBoundActivity activity;

	NewNameCallback(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnCanInputResult(boolean tInputResult) {
		if (!tInputResult) {
			activity.showToast("名字最多10个字，且不能含有<>/");
		}
	}
}
