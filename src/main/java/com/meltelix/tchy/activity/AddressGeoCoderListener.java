/*
 * Receives both kinds of geocoder reply for the address map screen and writes the results into
 * that screen's fields. A forward lookup that fails shows a toast and falls back to locating the
 * device. A forward lookup that succeeds only animates the map, and the map's stop then starts a
 * reverse lookup. A reverse reply first swaps the pin's spinner back for its label. It then either
 * shows a toast and keeps the old place, or replaces placeInfo, the pin label and the address box.
 */
package com.meltelix.tchy.activity;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.meltelix.tchy.module.PlaceInfo;

/**
 * A found address or city moves the map there (its centre is then looked up); the address at the centre
 * becomes the screen's place, shown in the box as district and street and above the pin in full.
 */
class AddressGeoCoderListener implements OnGetGeoCoderResultListener {

	private final QueryAddressMapActivity activity;

	AddressGeoCoderListener(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
			activity.showToast("找不到检索地址，正在定位当前位置...");
			activity.startLocation();
		} else {
			activity.mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		activity.centerPinProgress.setVisibility(View.GONE);
		activity.centerPinTopView.setVisibility(View.VISIBLE);
		// detail is read before the check so the tests below can use it; a null result gives a
		// null detail here.
		ReverseGeoCodeResult.AddressComponent detail = result == null ? null : result.getAddressDetail();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || TextUtils.isEmpty(result.getAddress())
				|| TextUtils.isEmpty(detail.province) || TextUtils.isEmpty(detail.city)
				|| TextUtils.isEmpty(detail.district)) {
			activity.showToast("对不起未能获取到城市信息，请移动地图重新定位");
			return;
		}
		// Removes every occurrence of the province, city and district names from the full address,
		// leaving the street part. For example, province + city + district + "X路1号" leaves "X路1号".
		String street = result.getAddress().replace(detail.province, "").replace(detail.city, "")
				.replace(detail.district, "");
		activity.placeInfo = new PlaceInfo(detail.province, detail.city, detail.district, street,
				result.getLocation().latitude, result.getLocation().longitude);
		activity.centerPinTopView.setText(result.getAddress());
		activity.addressEdit.setText(detail.district + street);
	}
}
