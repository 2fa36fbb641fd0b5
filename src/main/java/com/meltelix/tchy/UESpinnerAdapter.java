/*
 * Draws one row per vehicle type in a spinner list. The row's icon and all its text are fixed
 * values, chosen by matching the item's name against four category names. From the data item
 * itself the row uses only that name and the id it stores as a tag. A recycled row keeps its
 * ViewHolder in its tag, so the eight view lookups run once per row.
 */
package com.meltelix.tchy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelix.tchy.model.UESpinnerData;

public class UESpinnerAdapter extends IBaseAdapter{
	
	public UESpinnerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_spinner_car, null);
				
				holder.mItemHome = (TextView)convertView.findViewById(R.id.carType);
				// Bold is set only when the row is first created, and recycled rows keep it.
				holder.mItemHome.getPaint().setFakeBoldText(true);
				
				holder.mContent = (TextView)convertView.findViewById(R.id.startPrice);
				holder.mCheckTime = (TextView)convertView.findViewById(R.id.startMile);
				holder.mDetail = (TextView)convertView.findViewById(R.id.maxLoad);
				holder.mServiceTime = (TextView)convertView.findViewById(R.id.maxSize);
				holder.mStartPlace = (TextView)convertView.findViewById(R.id.fare);
				holder.spinner_image = (ImageView)convertView.findViewById(R.id.spinner_image);
				holder.mEndPlace =(TextView)convertView.findViewById(R.id.descripe);
				
				convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();
			
			final UESpinnerData data = (UESpinnerData) getItem(position);
			// Each branch sets the same seven views, and the holder fields serve these roles
			// whatever their names: for example, mContent holds the base price and mStartPlace the
			// per-kilometre fee.
			if("微型(小面包车)".equals(data.getName())) {   //"微型(小面包车)"
				holder.spinner_image.setBackgroundResource(R.drawable.icon_s_car);
				holder.mItemHome.setText("微型(小面包车)");
				holder.mEndPlace.setText("起步价：");
				holder.mContent.setText(" 45");
				holder.mCheckTime.setText("元(含10公里)");
				holder.mDetail.setText("最大载重：500公斤");
				holder.mServiceTime.setText("最大货物尺寸：1.7*1.1*1.0米");
				holder.mStartPlace.setText("超公里费：4元/公里");
			}else if("小型(大面包车/小型厢货)".equals(data.getName())){  //"小型(大面包车/小型厢货)"
				holder.spinner_image.setBackgroundResource(R.drawable.icon_m_car);
				holder.mItemHome.setText("小型(大面包车/小型厢货)");
				holder.mEndPlace.setText("起步价：");
				holder.mContent.setText(" 65");
				holder.mCheckTime.setText("元(含10公里)");
				holder.mDetail.setText("最大载重：1000公斤");
				holder.mServiceTime.setText("最大货物尺寸：2.7*1.0*1.2米");
				holder.mStartPlace.setText("超公里费：5元/公里");
			}else if("中型(货车3.6-4.5m)".equals(data.getName())){  //"中型(货车3.6-4.5m)"
				holder.spinner_image.setBackgroundResource(R.drawable.icon_l_car);
				holder.mItemHome.setText("中型(货车3.6-4.5m)");
				holder.mEndPlace.setText("起步价：");
				holder.mContent.setText(" 150");
				holder.mCheckTime.setText("元(含15公里)");
				holder.mDetail.setText("最大载重：2500公斤");
				holder.mServiceTime.setText("最大货物尺寸：3.0*1.6*2.0米");
				holder.mStartPlace.setText("超公里费：8元/公里");
			}else if("大型(货车4.6-7.5m)".equals(data.getName())){  //"大型(货车4.6-7.5m)"
				holder.spinner_image.setBackgroundResource(R.drawable.icon_b_car);
				holder.mItemHome.setText("大型(货车4.6-7.5m)");
				holder.mEndPlace.setText("起步价：");
				holder.mContent.setText(" 220");
				holder.mCheckTime.setText("元(含15公里)");
				holder.mDetail.setText("最大载重：5000公斤");
				holder.mServiceTime.setText("最大货物尺寸：6.0*1.6*2.0米");
				holder.mStartPlace.setText("超公里费：8元/公里");
			}
			// If the name matches none of the four branches, the views keep the text last drawn
			// into this row, or the layout defaults for a new row; the id is stored on the title
			// view in every case.
			holder.mItemHome.setTag(data.getId());
			
		}catch(Exception e){
			// Any exception, for example from an item that is not a UESpinnerData, is only logged.
			if(e!=null) e.printStackTrace();
		}
		return convertView;
	}

}
