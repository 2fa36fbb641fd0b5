// Stand-in for the Baidu search SDK's GeoCoder (the real SDK can't be had here): answers worked out from the request
// in the configured area (standin.Area), delivered to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import com.baidu.mapapi.model.LatLng;

import standin.Area;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** The point of an address: the city centre for the city itself, else a point worked out from the text. */
	public boolean geocode(GeoCodeOption option) {
		final String address = option.address;
		LatLng location = null;
		if (address != null && address.trim().length() > 0) {
			double[] p = Area.place(address);
			location = new LatLng(p[0], p[1]);
		}
		final GeoCodeResult result = new GeoCodeResult(address, location);
		Area.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	/** The address at a point: the configured province, city and district, and the street known there or its coordinates. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng location = option.location;
		ReverseGeoCodeResult.AddressComponent detail = null;
		if (location != null) {
			detail = new ReverseGeoCodeResult.AddressComponent();
			detail.province = Area.province();
			detail.city = Area.city();
			detail.district = Area.district();
			String street = Area.streetAt(location.latitude, location.longitude);
			detail.street = street != null ? street
					: String.format(Locale.US, "坐标%.4f,%.4f", location.latitude, location.longitude);
			detail.streetNumber = "";
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(location, detail);
		Area.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** No answers are delivered after this. */
	public void destroy() {
		listener = null;
	}
}
