/*
 * Adapts OrderListFragment's orderList, a mixed list of Category day headers and Order items, to a
 * list view: headers and orders use two view types with separate layouts, and only orders can be
 * clicked. The list is read live from the fragment, so its changes show after
 * notifyDataSetChanged.
 */
package com.meltelix.tchy.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.module.Category;
import com.meltelix.tchy.module.Order;

/**
 * The order list: a header for each day, then that day's orders (time, start and end, price, state).
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Indexed by the order's state number; state 2, for example, shows 已取消.
	 */
	static final String[] STATES = { "等待抢单", "已被抢单", "已取消", "已发货", "已出车", "已到达", "已完成" };

	private final OrderListFragment fragment;

	public OrderListAdapter(OrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are type 0 and orders type 1, matching the count of 2, so a recycled view always
		// comes from the layout its row needs.
		return getItem(position) instanceof Category ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are disabled, so OrderItemClickListener only ever sees taps on orders.
		return getItem(position) instanceof Order;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		boolean header = item instanceof Category;
		// Both layouts need a TextView as their root, since the row view is cast to one.
		TextView view = (TextView) (convertView != null ? convertView : android.view.LayoutInflater.from(parent.getContext())
				.inflate(header ? R.layout.item_orderlist_day : R.layout.item_orderlist, parent, false));
		if (header) {
			view.setText(((Category) item).getmTitle());
		} else {
			Order order = (Order) item;
			int state = order.getOrderState();
			// A state outside 0 to 6, such as -1 or 7, leaves the status blank instead of failing.
			view.setText(order.getAppointmentTime() + "  " + order.getStartPlaceInfo().getAddress() + " → "
					+ order.getEndPlaceInfo().getAddress() + "  " + order.getOrderPrice() + "元  "
					+ (state >= 0 && state < STATES.length ? STATES[state] : ""));
		}
		return view;
	}
}
