/*
 * Adapter over the complaint screen's categories list. The list is read again on every call, so
 * ticks changed elsewhere appear after notifyDataSetChanged. Each row is a TextView showing the
 * title.
 */
package com.meltelix.tchy.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.module.Category;

/**
 * The reasons to pick, each with its tick box; GrayCategoryAdapter shows the same list another way.
 */
class CategoryAdapter extends BaseAdapter {

	/**
	 * Package-private so that GrayCategoryAdapter can reach the screen and its list.
	 */
	final ComplainActivity activity;

	CategoryAdapter(ComplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.categories.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, because no category id is used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_complain, parent, false));
		Category category = activity.categories.get(position);
		view.setText(category.getmTitle());
		// The drawable slots are left, top, right and bottom; only the right slot is set, with
		// check_pre when ticked and check_nor otherwise.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, category.isCheck() ? R.drawable.check_pre : R.drawable.check_nor, 0);
		return view;
	}
}
