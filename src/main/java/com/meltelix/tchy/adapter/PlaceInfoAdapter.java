package com.meltelix.tchy.adapter;

import android.content.Context;

import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.module.PlaceInfo;

import java.util.List;

/**
 * The address list (address, then city and district) over the caller's list of places, which it keeps by
 * reference: the caller changes the list and calls notifyDataSetChanged.
 */
public class PlaceInfoAdapter extends UEAddressListAdapter {

	@SuppressWarnings({"unchecked", "rawtypes"})
	public PlaceInfoAdapter(Context context, List<PlaceInfo> places) {
		super(context);
		setList((List<IData>) (List) places);
	}

	public PlaceInfo getPlaceInfo(int position) {
		return (PlaceInfo) getItem(position);
	}
}
