package com.meltelix.tchy.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.meltelix.tchy.module.Order;

/**
 * 是: opens the order that is still open (the one the server named when it refused a new one).
 */
class PlaceAnOrderViewOrderListener implements DialogInterface.OnClickListener {

	private final PlaceAnOrderActivity activity;
	private final long orderId;

	PlaceAnOrderViewOrderListener(PlaceAnOrderActivity activity, long orderId) {
		this.activity = activity;
		this.orderId = orderId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Order order = new Order();
		order.setOrderId(orderId);
		activity.startActivity(new Intent(activity, OrderDetailActivity.class).putExtra("order", order));
	}
}
