package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.meltelix.tchy.activity.OrderDetailActivity;
import com.meltelix.tchy.module.Order;

/**
 * A tap on an order opens its detail (request code 1, which gives its state back); day headers do nothing.
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener {

	private final OrderListFragment fragment;

	OrderItemClickListener(OrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Order) {
			fragment.selectedOrder = (Order) item;
			Intent intent = new Intent(fragment.getActivity(), OrderDetailActivity.class);
			intent.putExtra("order", fragment.selectedOrder);
			fragment.startActivityForResult(intent, 1);
		}
	}
}
