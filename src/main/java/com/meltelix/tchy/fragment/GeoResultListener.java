/*
 * Takes Baidu reverse-geocode results for HomeFragment: a successful result with province, city
 * and district becomes the fragment's placeInfo, and its full address goes on the centre pin
 * button. Forward geocode results are ignored.
 */
package com.meltelix.tchy.fragment;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.meltelix.tchy.module.PlaceInfo;

/**
 * The address at the map's centre becomes the home screen's place (the street is its address and name) and
 * shows on the centre pin.
 */
class GeoResultListener implements OnGetGeoCoderResultListener {

	private final HomeFragment fragment;

	GeoResultListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or empty result leaves the previous place and pin text unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAddressDetail() == null) {
			return;
		}
		ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
		// A result missing any of these three parts is dropped, so a place set here always carries
		// all three.
		if (TextUtils.isEmpty(detail.province) || TextUtils.isEmpty(detail.city) || TextUtils.isEmpty(detail.district)) {
			return;
		}
		// Street and number are joined with no separator, e.g. "中山路" and "12号" give "中山路12号".
		String street = detail.street + detail.streetNumber;
		PlaceInfo place = new PlaceInfo(detail.province, detail.city, detail.district, street,
				result.getLocation().latitude, result.getLocation().longitude);
		// The street text also serves as the memo; placeInfo is stored before the pin text
		// changes, so CenterClickListener reads the place that matches the address shown.
		place.setMemo(street);
		fragment.placeInfo = place;
		fragment.centerPointButton.setText(result.getAddress());
	}
}
