/*
 * Binds each notification item's content and send time into a list_item_notification row, and
 * inflates a new row with its ViewHolder only when no recycled row is given.
 */
package com.meltelix.tchy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelix.tchy.adapter.IBaseAdapter;
import com.meltelix.tchy.model.ItemNotificationData;

public class UENotificationListAdapter extends IBaseAdapter{

	public UENotificationListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_notification, null);
				
				holder.mItemHome = (TextView)convertView.findViewById(R.id.txt_content);
				holder.mCheckTime = (TextView)convertView.findViewById(R.id.txt_send_date);
				
				// Storing the holder as the tag lets a recycled row reuse its two TextView
				// references.
				convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();
			
			final ItemNotificationData data = (ItemNotificationData) getItem(position);
			holder.mItemHome.setText(data.getContent());
			holder.mCheckTime.setText(data.getSendTime());
			
		}catch(Exception e){
			// A failed cast or lookup is only logged, and the row is returned unfilled or partly
			// filled.
			if(e!=null) e.printStackTrace();
		}
		return convertView;
	}

}
