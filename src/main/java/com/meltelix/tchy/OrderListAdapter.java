/*
 * Builds the row view for each Order in a list. getView either inflates list_item_order and caches
 * its five TextViews in a ViewHolder stored as the view's tag, or reuses a recycled view and reads
 * the holder back. It then fills in the appointment time, the start and end places and the status,
 * and shows or hides the order-type label based on the item at that position.
 */
package com.meltelix.tchy;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelix.tchy.adapter.IBaseAdapter;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.utils.Utility;

public class OrderListAdapter extends IBaseAdapter {

	public OrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			ViewHolder holder = null;
			// A null convertView means no recycled row is available, so the layout is inflated
			// once and its lookups cached; later calls for recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_order, null);
				holder.mServiceTime = (TextView) convertView
						.findViewById(R.id.txt_service_time);
				holder.mStartPlace = (TextView) convertView
						.findViewById(R.id.txt_start_place);
				holder.mEndPlace = (TextView) convertView
						.findViewById(R.id.txt_end_place);
				holder.mStatus = (TextView) convertView
						.findViewById(R.id.txt_status);
				holder.mOrderType = (TextView) convertView
						.findViewById(R.id.txt_order_type);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The item is cast to Order, so the list held by the base adapter must contain only
			// Order objects; any other type throws and lands in the catch below.
			Order data = (Order) getItem(position);

			holder.mServiceTime.setText(Html
					.fromHtml("<a><font color='#999999'>"
							+ Utility.convertDate2String(data
									.getAppointmentDatetime()) + "</font></a>"));
			// City and address are joined with no separator after the bold prefix, inside a grey
			// font tag rendered by Html.fromHtml.
			holder.mStartPlace.setText(Html
					.fromHtml("<font color='#999999'><b>从 </b><a>"
							+ data.getSourceCity() + data.getSourceAddress()
							+ "</a></font>"));
			holder.mEndPlace.setText(Html
					.fromHtml("<font color='#999999'><b>到 </b><a>"
							+ data.getTargetCity() + data.getTargetAddress()
							+ "</a></font>"));
			holder.mStatus.setText(data.getStatusStr());
			// 预订单不显示订单类型
			if (data.getOrdertype().intValue() == Order.ORDER_TYPE_RESERVE) {
				holder.mOrderType.setVisibility(View.GONE);
			} else {
				holder.mOrderType.setVisibility(View.VISIBLE);
			}
			return convertView;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

}
