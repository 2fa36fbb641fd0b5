/*
 * Holds a located city name plus arrays of often-used and hot city names. The constructor and
 * setters store the arrays themselves and the getters return them, so a change made through any
 * reference shows up everywhere.
 */
package com.meltelix.tchy.model;

/**
 * 缓存城市信息
 */
public class CityCache {
	
	//定位城市、常用城市、热门城市
	private String locationCity;
	private String[] oftenCity;
	private String[] hotCity;
	
	

	public CityCache(String locationCity, String[] oftenCity, String[] hotCity) {
		this.locationCity = locationCity;
		this.oftenCity = oftenCity;
		this.hotCity = hotCity;
	}

	public String[] getHotCity() {
		return hotCity;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public String[] getOftenCity() {
		return oftenCity;
	}

	public void setHotCity(String[] hotCity) {
		this.hotCity = hotCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public void setOftenCity(String[] oftenCity) {
		this.oftenCity = oftenCity;
	}
	
	
}
