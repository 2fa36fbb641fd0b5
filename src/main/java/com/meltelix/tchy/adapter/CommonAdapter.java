/*
 * A generic list adapter over a caller-owned List: getView obtains a recycled or new holder
 * through ViewHolder.get and hands it to the subclass's convert for binding. Because mDatas is the
 * caller's own list, any change the caller makes shows after notifyDataSetChanged.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的Adapter
 * 
 * @param <T> 列表项数据类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/**
	 * Overwritten on every getView call; it holds only the most recently bound row.
	 */
	ViewHolder viewHolder;
	protected boolean isLoadNetImage;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId,boolean isLoadNetImage) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		this.isLoadNetImage = isLoadNetImage;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = getViewHolder(position, convertView,parent, isLoadNetImage);
		// Subclasses fill the row here; convert runs for both new and recycled rows.
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

	private ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent,boolean isLoadNetImage) {
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
				position,isLoadNetImage);
	}
}
