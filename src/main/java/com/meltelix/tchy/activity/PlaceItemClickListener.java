package com.meltelix.tchy.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * A picked place is looked up on the map; the screen's reverse geocode answer completes it and starts the order.
 */
class PlaceItemClickListener implements AdapterView.OnItemClickListener {

	private final QueryPlaceInfoActivity activity;
	private GeoCoder geoCoder;

	PlaceItemClickListener(QueryPlaceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.resultPlace = activity.places.get(position);
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(activity);
		}
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
				new LatLng(activity.resultPlace.getLat(), activity.resultPlace.getLng())));
	}
}
