/*
 * Fills each row of an address list from a UEAddressData item, and reuses a recycled row and its
 * ViewHolder when the list supplies one.
 */
package com.meltelix.tchy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelix.tchy.model.UEAddressData;

public class UEAddressListAdapter extends IBaseAdapter{

	public UEAddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_address, null);
				
				holder.mItemHome = (TextView) convertView.findViewById(R.id.txt_address);
				holder.mDetail = (TextView) convertView.findViewById(R.id.txt_city);
				
				// The holder is stored as the row's tag, so a recycled row skips the findViewById
				// lookups.
				convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();
			final UEAddressData data = (UEAddressData) getItem(position);
			holder.mItemHome.setText(data.getAddress());
			// City and direct are joined with no separator between them.
			holder.mDetail.setText(data.getCity() + data.getDirect());
			
		}catch(Exception e){
			// Any failure here, such as an item of another type, is only logged, and the row is
			// returned as it stands.
			if(e!=null) e.printStackTrace();
		}
		return convertView;
	}

}
