/*
 * Adapter over a driver list handed in by the waiting screen. It keeps that list reference, so
 * changes the screen makes to the list appear after notifyDataSetChanged.
 */
package com.meltelix.tchy.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.module.Driver;

import java.util.List;

/**
 * The drivers of the page shown: name, car, score, orders and distance, and a button to choose one.
 */
class DriverListAdapter extends BaseAdapter {

	private final WaitingDriverActivity activity;
	private final List<Driver> drivers;

	DriverListAdapter(WaitingDriverActivity activity, List<Driver> drivers) {
		this.activity = activity;
		this.drivers = drivers;
	}

	@Override
	public int getCount() {
		return drivers.size();
	}

	@Override
	public Object getItem(int position) {
		return drivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the driver's user id rather than the position.
		return drivers.get(position).getUserId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_waiting_driver, parent, false);
		// final so that the anonymous click listener below can capture it.
		final Driver driver = drivers.get(position);
		((TextView) view.findViewById(R.id.waitingDriverName)).setText(driver.getUserName() + "  " + driver.getCarNumber());
		((TextView) view.findViewById(R.id.waitingDriverInfo)).setText(String.format("评分%.1f  已接%d单  距您%.1f公里",
				driver.getStatLV(), driver.getTotalOrder(), driver.getDistance()));
		// A new listener is set on every bind, so the choose button of a recycled row picks the
		// driver now shown in that row.
		view.findViewById(R.id.waitingDriverChoose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.chooseDriver(driver);
			}
		});
		return view;
	}
}
