/*
 * Adapter over the caller's place list, held by reference, that inflates a place row and fills in
 * its memo and address.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.module.PlaceInfo;

import java.util.List;

/**
 * The places to start from: name (memo) and address, over the caller's list; the first headerCount rows
 * (the centre and the places near it) are marked.
 */
public class PlaceChooseAdapter extends BaseAdapter {

	private final Context context;
	private final List<PlaceInfo> places;
	/**
	 * Count of leading rows drawn in blue; it is zero by default, so no row is marked until
	 * setHeaderCount is called.
	 */
	private int headerCount;

	public PlaceChooseAdapter(Context context, List<PlaceInfo> places) {
		this.context = context;
		this.places = places;
	}

	/**
	 * Only getView reads this value, so rows already drawn keep their color until the list
	 * redraws.
	 */
	public void setHeaderCount(int headerCount) {
		this.headerCount = headerCount;
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_place_choose, parent, false);
		}
		PlaceInfo place = places.get(position);
		TextView name = (TextView) view.findViewById(R.id.place_choose_item_name);
		name.setText(place.getMemo());
		// The color is set on both branches because rows are recycled. With headerCount 3, row 2
		// is blue (0xFF2A7BD8) and row 3 is dark grey (0xFF333333), even when row 3 reuses a view
		// from row 0.
		name.setTextColor(position < headerCount ? 0xFF2A7BD8 : 0xFF333333);
		((TextView) view.findViewById(R.id.place_choose_item_address)).setText(place.getAddress());
		return view;
	}
}
