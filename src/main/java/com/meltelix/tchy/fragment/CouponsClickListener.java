package com.meltelix.tchy.fragment;

import android.view.View;

/**
 * 优惠券: there is no coupon page in this version; the user is told so.
 */
class CouponsClickListener implements View.OnClickListener {

	private final PersonalCenterFragment fragment;

	CouponsClickListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showToast("暂无优惠券");
	}
}
