/*
 * Describes a place by its address, numeric latitude and longitude, province, city, direction
 * text, and contact person and phone, and implements IData. Every field is private and reachable
 * only through its getter and setter, and none of them validates input.
 */
package com.meltelix.tchy.model;

public class PlaceInfo implements IData{
	
	/**地址*/
	private String address;
	/**纬度*/
	private double lat;
	/**经度*/
	private double lng;
	/**省*/
	private String provice;
	/**市*/
	private String city;
	/**朝向*/
	private String direct;
	/**联系人*/
	private String linkMan;
	/**电话*/
	private String linkPhone;


	/**  
	 * 地址 
	 */
	
	public String getAddress() {
		return address;
	}
	/**
	 * 纬度 
	 */
	public double getLat() {
		return lat;
	}
	/**
	 * 经度 
	 */
	public double getLng() {
		return lng;
	}
	/**
	 * 省
	 */
	public String getProvice() {
		return provice;
	}
	/**  
	 * 市 
	 */
	
	public String getCity() {
		return city;
	}
	/** 
	 * 朝向 
	 */
	
	
	public String getDirect() {
		return direct;
	}
	/**
	 * 联系人
	 */
	public String getLinkMan() {
		return linkMan;
	}
	/** 
	 * 电话 
	 */
	public String getLinkPhone() {
		return linkPhone;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDirect(String direct) {
		this.direct = direct;
	}
	/**
	 * lat and lng are 0.0 until their setters run, and no separate flag records whether a
	 * coordinate was ever set.
	 */
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}
	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setProvice(String provice) {
		this.provice = provice;
	}

}
