/*
 * Describes one intermediate point on an order route: address, coordinates, contact name and
 * mobile number, province, city and a direction text. OrderDetail keeps these points in an
 * ArrayList, and because this class implements Serializable, that list can be serialized along
 * with the order. toString prints all eight fields on one line.
 */
package com.meltelix.tchy.model;

import java.io.Serializable;

public class OrderWays implements Serializable{

	String pointAddress;
	/**
	 * Latitude and longitude are held as Strings, while PlaceInfo uses doubles. Copying a point
	 * between the two needs parsing or formatting by the caller, and a null here has no numeric
	 * counterpart.
	 */
	String pointLatitude;
	String pointLongitude;
	String pointContactName;
	String pointContactMobileNum;
	String pointProvice;
	String pointCity;
	String pointDirect;
	public String getPointAddress() {
		return pointAddress;
	}
	public String getPointCity() {
		return pointCity;
	}
	public String getPointContactMobileNum() {
		return pointContactMobileNum;
	}
	public String getPointContactName() {
		return pointContactName;
	}
	public String getPointDirect() {
		return pointDirect;
	}
	public String getPointLatitude() {
		return pointLatitude;
	}
	public String getPointLongitude() {
		return pointLongitude;
	}
	public String getPointProvice() {
		return pointProvice;
	}
	public void setPointAddress(String pointAddress) {
		this.pointAddress = pointAddress;
	}
	public void setPointCity(String pointCity) {
		this.pointCity = pointCity;
	}
	public void setPointContactMobileNum(String pointContactMobileNum) {
		this.pointContactMobileNum = pointContactMobileNum;
	}
	public void setPointContactName(String pointContactName) {
		this.pointContactName = pointContactName;
	}
	public void setPointDirect(String pointDirect) {
		this.pointDirect = pointDirect;
	}
	public void setPointLatitude(String pointLatitude) {
		this.pointLatitude = pointLatitude;
	}
	public void setPointLongitude(String pointLongitude) {
		this.pointLongitude = pointLongitude;
	}
	public void setPointProvice(String pointProvice) {
		this.pointProvice = pointProvice;
	}
	@Override
	public String toString() {
		return "OrderWays [pointAddress=" + pointAddress + ", pointLatitude="
				+ pointLatitude + ", pointLongitude=" + pointLongitude
				+ ", pointContactName=" + pointContactName
				+ ", pointContactMobileNum=" + pointContactMobileNum
				+ ", pointProvice=" + pointProvice + ", pointCity=" + pointCity
				+ ", pointDirect=" + pointDirect + "]";
	}
}
