package com.meltelix.tchy.fragment;

import android.view.View;

import com.meltelix.tchy.utils.PhoneDialogUtil;

/**
 * 联系客服: the main program's call dialog, with its service number.
 */
class ContactServiceClickListener implements View.OnClickListener {

	private final PersonalCenterFragment fragment;

	ContactServiceClickListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		PhoneDialogUtil.showTakePhoneView(fragment.getActivity(), "4000000000", "客服电话");
	}
}
