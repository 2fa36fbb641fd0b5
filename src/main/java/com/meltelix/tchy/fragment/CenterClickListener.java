package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.QueryPlaceInfoActivity;

/**
 * The centre pin's address starts an order from there: the places around it are listed, unless its city is
 * not open.
 */
class CenterClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	CenterClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.placeInfo == null || fragment.placeInfo.getAddress() == null
				|| "".equals(fragment.placeInfo.getAddress())) {
			return;
		}
		if (!fragment.isSupportedCity(fragment.placeInfo.getCity())) {
			fragment.showCityNotOpenDialog();
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), QueryPlaceInfoActivity.class);
		intent.putExtra("choose_place_info", fragment.placeInfo);
		fragment.startActivity(intent);
	}
}
