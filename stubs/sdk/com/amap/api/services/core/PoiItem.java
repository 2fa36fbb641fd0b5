// Stand-in for the AMap search SDK's PoiItem (the real SDK can't be had here): one place a POI search found.
package com.amap.api.services.core;

public class PoiItem {

	private final String title;
	private final LatLonPoint latLonPoint;
	private final String cityName;
	private final String adName;

	/** Made by PoiSearch; adName is the district. */
	public PoiItem(String title, LatLonPoint latLonPoint, String cityName, String adName) {
		this.title = title;
		this.latLonPoint = latLonPoint;
		this.cityName = cityName;
		this.adName = adName;
	}

	public String getTitle() {
		return title;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
