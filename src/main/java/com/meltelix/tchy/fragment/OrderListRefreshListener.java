package com.meltelix.tchy.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meltelix.tchy.module.Order;

/**
 * A pull from the top loads the first page again; a pull from the end loads the page after the orders shown.
 */
class OrderListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final OrderListFragment fragment;

	OrderListRefreshListener(OrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadPage(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		int orders = 0;
		for (Object o : fragment.orderList) {
			if (o instanceof Order) {
				orders++;
			}
		}
		int size = OrderListFragment.PAGE_SIZE;
		fragment.loadPage((orders + size - 1) / size);
	}
}
