/*
 * Reuses CategoryAdapter's count, items and ids, but draws each row from item_complain_gray with
 * the title only and no tick drawable.
 */
package com.meltelix.tchy.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelix.tchy.R;

/**
 * An earlier complaint, read only: its reasons in gray.
 */
class GrayCategoryAdapter extends CategoryAdapter {

	GrayCategoryAdapter(ComplainActivity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_complain_gray, parent, false));
		view.setText(activity.categories.get(position).getmTitle());
		return view;
	}
}
