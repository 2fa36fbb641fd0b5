package com.meltelix.tchy.activity;

import com.meltelix.tchy.aplipay.AlipayCallback;

/**
 * An unpaid charge marks the apply failed (applyId -1) and says so; a paid one waits for the server's 8002.
 */
class PayAlipayCallback implements AlipayCallback {

	private final PayActivity activity;

	PayAlipayCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(boolean paid) {
		if (!paid) {
			activity.applyId = -1;
			activity.showToast("支付未完成,请重新支付");
		}
	}
}
