/*
 * Abstract base for list adapters over IData. It supplies the count, item and id, and leaves
 * getView to subclasses. It also offers a shared ViewHolder of text and image fields.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelix.tchy.model.IData;

import java.util.List;

/**
 * 列表数据为 IData 的 Adapter 基类. setList 保存调用者的列表引用,
 * 调用者修改列表后调用 notifyDataSetChanged.
 */
public abstract class IBaseAdapter extends BaseAdapter {

	protected Context mContext;
	private List<IData> mList;

	public IBaseAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<IData> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// Before setList is called, or after it is given null, the adapter reports zero rows;
		// getItem needs the list to be set.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever rows are inserted or removed.
		return position;
	}

	/**
	 * 列表项的控件
	 */
	public static class ViewHolder {
		public TextView mItemHome;
		public TextView mDetail;
		public TextView mContent, mCheckTime, mServiceTime, mStartPlace, mEndPlace, mStatus, mOrderType;
		public ImageView spinner_image;
	}
}
