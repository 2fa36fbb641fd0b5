/*
 * Describes one city by its code and name, its province code and name, and a district text, and
 * can be serialized. The setters and getters are plain and carry no checks.
 */
package com.meltelix.tchy.model;

import java.io.Serializable;

public class CityOpen implements Serializable{
	private int cityCode;
	private String cityName;
	private int proviceCode;
	private String proviceName;
	private String distract;

	public int getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistract() {
		return distract;
	}

	public int getProviceCode() {
		return proviceCode;
	}

	public String getProviceName() {
		return proviceName;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDistract(String distract) {
		this.distract = distract;
	}

	public void setProviceCode(int proviceCode) {
		this.proviceCode = proviceCode;
	}

	public void setProviceName(String proviceName) {
		this.proviceName = proviceName;
	}

	/**
	 * The printed label reads CityBean rather than the class name, which matters when searching
	 * logs for these objects.
	 */
	@Override
	public String toString() {
		return "CityBean [cityCode=" + cityCode + ", cityName=" + cityName
				+ ", proviceCode=" + proviceCode + ", proviceName="
				+ proviceName + ", distract=" + distract + "]";
	}

}
