package com.meltelix.tchy.assembly;

import android.view.View;

import com.meltelix.tchy.R;

/**
 * MeltelixOrderInfo's buttons: add the driver to the frequent ones (unless he is one), call the driver.
 */
class ClickHandler implements View.OnClickListener {

	private final MeltelixOrderInfo info;

	ClickHandler(MeltelixOrderInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.orderOftenBtn) {
			if (Boolean.TRUE.equals(v.getTag())) {
				info.showToast("该司机已是您的常用司机");
			} else {
				info.showAddOftenDriverDialog();
			}
		} else if (info.orderInfoListener != null && info.order != null) {
			info.orderInfoListener.onCallDriver(info.order.getOrderDriver());
		}
	}
}
