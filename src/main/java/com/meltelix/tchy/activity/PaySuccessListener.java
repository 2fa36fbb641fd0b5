package com.meltelix.tchy.activity;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 支付成功: the order is paid; it goes back to the caller under "order".
 */
class PaySuccessListener implements DialogInterface.OnClickListener {

	private final PayActivity activity;

	PaySuccessListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.order.setPay(true);
		Bundle data = new Bundle();
		data.putSerializable("order", activity.order);
		activity.finishWithResult(data);
	}
}
