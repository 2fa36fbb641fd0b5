/*
 * List adapter over the caller's driver list, which it holds by reference; it inflates one
 * often-driver row per driver and fills in the name, phone and car number. Row ids are the
 * drivers' user ids. The delete button reports only the row position to the listener. The listener
 * must therefore act on that same list and call notifyDataSetChanged.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.module.Driver;

import java.util.ArrayList;

/**
 * 常用司机列表: name, phone and car number of each driver, with a delete button that the listener hears.
 */
public class DriverAdapter extends BaseAdapter {

	public interface OnDriverSelectedListener {
		void onDriverSelected(int position);
	}

	private final Context context;
	private final ArrayList<Driver> drivers;
	/**
	 * Optional; while it is null, delete clicks do nothing.
	 */
	private OnDriverSelectedListener listener;

	public DriverAdapter(Context context, ArrayList<Driver> drivers) {
		this.context = context;
		this.drivers = drivers;
	}

	public void setOnDriverSelectedListener(OnDriverSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return drivers.size();
	}

	@Override
	public Driver getItem(int position) {
		return drivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return drivers.get(position).getUserId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every text and the click listener are set anew for each
		// position.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_often_driver, parent, false);
		Driver driver = drivers.get(position);
		((TextView) view.findViewById(R.id.often_driver_name)).setText(driver.getUserName());
		((TextView) view.findViewById(R.id.often_driver_phone)).setText(driver.getMobileNumber());
		((TextView) view.findViewById(R.id.often_driver_car)).setText(driver.getCarNumber());
		// Each bind creates a new listener that captures this row's position and replaces the one
		// on a recycled view, so a click never reports a stale position.
		view.findViewById(R.id.often_driver_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDriverSelected(position);
				}
			}
		});
		return view;
	}
}
