/*
 * Shows one spinner row per vehicle category. getView reuses or inflates the row layout and caches
 * its child views in an IBaseAdapter.ViewHolder stored on the view's tag. It then fills every text
 * and the image with fixed values, chosen by matching the item's name against four literal
 * strings. Only the item's name and id are read; the prices, loads and sizes shown come from this
 * code, not from the data. A name matching none of the four leaves a recycled row showing its
 * previous contents. Any exception is printed, and whatever view exists at that point is returned.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.model.UESpinnerData;

public class UESpinnerAdapter extends IBaseAdapter {

    public UESpinnerAdapter(Context context) {

        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        IBaseAdapter.ViewHolder holder = null;

        try {
            if (convertView != null) {
                holder = (IBaseAdapter.ViewHolder) view.getTag();
            } else {
                holder = new IBaseAdapter.ViewHolder();

                // Inflated with a null root, so the XML root's layout params are not resolved
                // against the parent list.
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_spinner_car, null);

                holder.mItemHome = (TextView) view.findViewById(R.id.carType);
                // Bold is applied only once at inflation; recycled rows keep it because the same
                // TextView is reused.
                holder.mItemHome.getPaint().setFakeBoldText(true);
                holder.mContent = (TextView) view.findViewById(R.id.startPrice);
                holder.mCheckTime = (TextView) view
                        .findViewById(R.id.startMile);
                holder.mDetail = (TextView) view.findViewById(R.id.maxLoad);
                holder.mServiceTime = (TextView) view
                        .findViewById(R.id.maxSize);
                holder.mStartPlace = (TextView) view.findViewById(R.id.fare);
                holder.spinner_image = (ImageView) view
                        .findViewById(R.id.spinner_image);
                holder.mEndPlace = (TextView) view.findViewById(R.id.descripe);

                view.setTag(holder);
            }

            // The cast assumes every item handed to this adapter is a UESpinnerData.
            UESpinnerData data = (UESpinnerData) getItem(position);
            // Exact string equality is used, so a name differing by any character falls through
            // all four branches.
            if ("微型(小面包车)".equals(data.getName())) {
                holder.spinner_image.setBackgroundResource(R.drawable.icon_s_car);
                holder.mItemHome.setText("微型(小面包车)");
                // The starting price is split over three views: a label, the amount with a leading
                // space (" 45"), and the unit text with the included distance.
                holder.mEndPlace.setText("起步价：");
                holder.mContent.setText(" 45");
                holder.mCheckTime.setText("元(含10公里)");
                holder.mDetail.setText("最大载重：500公斤");
                holder.mServiceTime.setText("最大货物尺寸：1.7*1.1*1.0米");
                holder.mStartPlace.setText("超公里费：4元/公里");
            } else if ("小型(大面包车/小型厢货)".equals(data.getName())) {
                holder.spinner_image.setBackgroundResource(R.drawable.icon_m_car);
                holder.mItemHome.setText("小型(大面包车/小型厢货)");
                holder.mEndPlace.setText("起步价：");
                holder.mContent.setText(" 65");
                holder.mCheckTime.setText("元(含10公里)");
                holder.mDetail.setText("最大载重：1000公斤");
                holder.mServiceTime.setText("最大货物尺寸：2.7*1.0*1.2米");
                holder.mStartPlace.setText("超公里费：5元/公里");
            } else if ("中型(货车3.6-4.5m)".equals(data.getName())) {
                holder.spinner_image.setBackgroundResource(R.drawable.icon_l_car);
                holder.mItemHome.setText("中型(货车3.6-4.5m)");
                holder.mEndPlace.setText("起步价：");
                holder.mContent.setText(" 150");
                holder.mCheckTime.setText("元(含15公里)");
                holder.mDetail.setText("最大载重：2500公斤");
                holder.mServiceTime.setText("最大货物尺寸：3.0*1.6*2.0米");
                holder.mStartPlace.setText("超公里费：8元/公里");
            } else if ("大型(货车4.6-7.5m)".equals(data.getName())) {
                holder.spinner_image.setBackgroundResource(R.drawable.icon_b_car);
                holder.mItemHome.setText("大型(货车4.6-7.5m)");
                holder.mEndPlace.setText("起步价：");
                holder.mContent.setText(" 220");
                holder.mCheckTime.setText("元(含15公里)");
                holder.mDetail.setText("最大载重：5000公斤");
                holder.mServiceTime.setText("最大货物尺寸：6.0*1.6*2.0米");
                holder.mStartPlace.setText("超公里费：8元/公里");
            }

            // The item's id is stored on the title view's tag, so code holding the row can read
            // back which category it shows.
            holder.mItemHome.setTag(data.getId());
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }

        return view;
    }

}
