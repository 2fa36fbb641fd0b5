/*
 * Stores one saved route for sending cargo. It has a start point and a target point, each given as
 * province, city, district, detailed address and latitude/longitude text. It also keeps the order
 * choices saved with the route: car type, waypoints, item type, extra services, remark, start city
 * code, both contacts and the entry's id. Every field has a plain getter and setter with no
 * checks, and toString prints them all. The class is Serializable, so the whole object, waypoint
 * list included, can be passed as one value.
 */
package com.meltelix.tchy.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 常用地址数据类
 */
public class FrequentAddress implements Serializable {

	private String startProvince;// 出发省份
	private String startCity;// 出发城市
	private String startDistrict;// 出发县区
	private String startAddress;// 出发详细地址
	/**
	 * Coordinates are strings; nothing here parses or checks them, so an empty or malformed value
	 * passes through unchanged.
	 */
	private String startLatitude;// 出发纬度
	private String startLongitude;// 出发经度

	private String targetProvince;// 目标省份
	private String targetCity;// 目标城市
	private String targetDistrict;// 目标县区
	private String targetAddress;// 目标详细地址
	private String targetLatitude;// 目标纬度
	private String targetLongitude;// 目标经度

	private int carType;// 车辆类型
	/**
	 * Null until setOrderWays is called; serializing an instance also writes this list and each of
	 * its elements, so every element must itself be serializable or writing fails.
	 */
	private ArrayList<OrderWays> orderWays;// 配送经过点

	private int itemType;// 货物类型
	private int orderServices;// 订单附加类型

	private String remark;// 订单留言备注
	/**
	 * The city code is set separately from startCity, and nothing here keeps the two in agreement.
	 */
	private int startCityCode;// 出发城市编号
	private String originContact;// 始发地联系人姓名
	private String originContactNumber;// 始发地联系人电话
	private String terminalContact;// 目的地联系人姓名
	private String terminalContactNumber;// 目的地联系人电话

	/**
	 * Defaults to 0 until setAddressId is called, so an unsaved entry and one with id 0 look the
	 * same.
	 */
	private long addressId;//常用地址 ID

	public long getAddressId() {
		return addressId;
	}

	public int getCarType() {
		return carType;
	}

	public int getItemType() {
		return itemType;
	}

	public int getOrderServices() {
		return orderServices;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes to it alter this
	 * address's waypoints.
	 */
	public ArrayList<OrderWays> getOrderWays() {
		return orderWays;
	}

	public String getOriginContact() {
		return originContact;
	}

	public String getOriginContactNumber() {
		return originContactNumber;
	}

	public String getRemark() {
		return remark;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public String getStartCity() {
		return startCity;
	}

	public int getStartCityCode() {
		return startCityCode;
	}

	public String getStartDistrict() {
		return startDistrict;
	}

	public String getStartLatitude() {
		return startLatitude;
	}

	public String getStartLongitude() {
		return startLongitude;
	}

	public String getStartProvince() {
		return startProvince;
	}

	public String getTargetAddress() {
		return targetAddress;
	}

	public String getTargetCity() {
		return targetCity;
	}

	public String getTargetDistrict() {
		return targetDistrict;
	}

	public String getTargetLatitude() {
		return targetLatitude;
	}

	public String getTargetLongitude() {
		return targetLongitude;
	}

	public String getTargetProvince() {
		return targetProvince;
	}

	public String getTerminalContact() {
		return terminalContact;
	}

	public String getTerminalContactNumber() {
		return terminalContactNumber;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setOrderServices(int orderServices) {
		this.orderServices = orderServices;
	}

	/**
	 * Keeps the passed list by reference, so later changes the caller makes to it are seen through
	 * getOrderWays.
	 */
	public void setOrderWays(ArrayList<OrderWays> orderWays) {
		this.orderWays = orderWays;
	}

	public void setOriginContact(String originContact) {
		this.originContact = originContact;
	}

	public void setOriginContactNumber(String originContactNumber) {
		this.originContactNumber = originContactNumber;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public void setStartCityCode(int startCityCode) {
		this.startCityCode = startCityCode;
	}

	public void setStartDistrict(String startDistrict) {
		this.startDistrict = startDistrict;
	}

	public void setStartLatitude(String startLatitude) {
		this.startLatitude = startLatitude;
	}

	public void setStartLongitude(String startLongitude) {
		this.startLongitude = startLongitude;
	}

	public void setStartProvince(String startProvince) {
		this.startProvince = startProvince;
	}

	public void setTargetAddress(String targetAddress) {
		this.targetAddress = targetAddress;
	}

	public void setTargetCity(String targetCity) {
		this.targetCity = targetCity;
	}

	public void setTargetDistrict(String targetDistrict) {
		this.targetDistrict = targetDistrict;
	}

	public void setTargetLatitude(String targetLatitude) {
		this.targetLatitude = targetLatitude;
	}

	public void setTargetLongitude(String targetLongitude) {
		this.targetLongitude = targetLongitude;
	}

	public void setTargetProvince(String targetProvince) {
		this.targetProvince = targetProvince;
	}

	public void setTerminalContact(String terminalContact) {
		this.terminalContact = terminalContact;
	}

	public void setTerminalContactNumber(String terminalContactNumber) {
		this.terminalContactNumber = terminalContactNumber;
	}

	/**
	 * The waypoints are printed by the list's own toString, which shows each element's toString in
	 * brackets, or null when no list was set.
	 */
	@Override
	public String toString() {
		return "FrequentAddress [startProvince=" + startProvince
				+ ", startCity=" + startCity + ", startDistrict="
				+ startDistrict + ", startAddress=" + startAddress
				+ ", startLatitude=" + startLatitude + ", startLongitude="
				+ startLongitude + ", targetProvince=" + targetProvince
				+ ", targetCity=" + targetCity + ", targetDistrict="
				+ targetDistrict + ", targetAddress=" + targetAddress
				+ ", targetLatitude=" + targetLatitude + ", targetLongitude="
				+ targetLongitude + ", carType=" + carType + ", orderWays="
				+ orderWays + ", itemType=" + itemType + ", orderServices="
				+ orderServices + ", remark=" + remark + ", startCityCode="
				+ startCityCode + ", originContact=" + originContact
				+ ", originContactNumber=" + originContactNumber
				+ ", terminalContact=" + terminalContact
				+ ", terminalContactNumber=" + terminalContactNumber
				+ ", addressId=" + addressId + "]";
	}

}
