/*
 * Renders the PlaceInfo items from the base adapter's data as address rows, with the address on
 * top and the city followed by the direction text below. Rows are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.model.PlaceInfo;

/**
 * 我的位置adapter
 */
public class UEAddressListAdapter extends IBaseAdapter {
	public UEAddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			ViewHolder holder = null;
			// A recycled view already carries its holder, so no findViewById is needed.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.list_item_address, null);
				holder.mItemHome = (TextView) view.findViewById(R.id.txt_address);
				holder.mDetail = (TextView) view.findViewById(R.id.txt_city);
				view.setTag(holder);
			}
			// Any failure while inflating or binding is caught and logged, and the view is
			// returned as it stands.
			PlaceInfo address = (PlaceInfo) getItem(position);
			holder.mItemHome.setText(address.getAddress());
			// City and direction are joined with no separator.
			holder.mDetail.setText(address.getCity() + address.getDirect());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
