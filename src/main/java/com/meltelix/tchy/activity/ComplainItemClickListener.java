/*
 * Flips the checked flag of the category at the clicked position in the complaint screen's list.
 * The flag lives on the shared Category object.
 */
package com.meltelix.tchy.activity;

import android.view.View;
import android.widget.AdapterView;

import com.meltelix.tchy.module.Category;

/**
 * A tap ticks a reason, or unticks it.
 */
class ComplainItemClickListener implements AdapterView.OnItemClickListener {

	private final ComplainActivity activity;

	ComplainItemClickListener(ComplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Category category = activity.categories.get(position);
		category.setCheck(!category.isCheck());
		// The refresh makes CategoryAdapter redraw the row with the other tick drawable.
		activity.adapter.notifyDataSetChanged();
	}
}
