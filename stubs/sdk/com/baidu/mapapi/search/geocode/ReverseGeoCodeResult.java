// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (the real SDK can't be had here): the address at a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {

		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;

		@Override
		public String toString() {
			return province + city + district + street + streetNumber;
		}
	}

	private final LatLng location;
	private final AddressComponent detail;

	ReverseGeoCodeResult(LatLng location, AddressComponent detail) {
		this.location = location;
		this.detail = detail;
		if (detail == null)
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}

	/** The full address: province, city, district, street and number. */
	public String getAddress() {
		return detail != null ? detail.toString() : null;
	}
}
