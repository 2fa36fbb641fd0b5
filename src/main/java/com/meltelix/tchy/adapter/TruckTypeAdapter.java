/*
 * Adapter over a caller-held list of truck types that inflates one row per type. It picks each
 * row's image from the given map, keyed by cart type, and joins four price and size strings into
 * one description line.
 */
package com.meltelix.tchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.module.TruckType;

import java.util.List;
import java.util.Map;

/**
 * Truck types as rows: the picture of its cart type (from the map given), its name, and its start price, price
 * per kilometre, volume and length.
 */
public class TruckTypeAdapter extends BaseAdapter {

	private final Context context;
	private final List<TruckType> truckTypes;
	/**
	 * Maps each cart type to a drawable resource id. A type with no entry gets resource 0, which
	 * clears the image, so a recycled row does not keep another type's picture.
	 */
	private final Map<Integer, Integer> images;

	public TruckTypeAdapter(Context context, List<TruckType> truckTypes, Map<Integer, Integer> images) {
		this.context = context;
		this.truckTypes = truckTypes;
		this.images = images;
	}

	@Override
	public int getCount() {
		return truckTypes.size();
	}

	@Override
	public TruckType getItem(int position) {
		return truckTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_truck_type, parent, false);
		TruckType type = getItem(position);
		Integer image = images.get(type.getCartType());
		((ImageView) view.findViewById(R.id.truckTypeImage)).setImageResource(image != null ? image : 0);
		((TextView) view.findViewById(R.id.truckTypeName)).setText(type.getCarName());
		((TextView) view.findViewById(R.id.truckTypeDescription)).setText(type.getStartPriceStr() + " "
				+ type.getPriceStr() + " " + type.getVolumeStr() + " " + type.getCarLength());
		return view;
	}
}
