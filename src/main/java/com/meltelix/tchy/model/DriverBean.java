/*
 * Carries one driver's data: user id, name, phone, car type, online flag, position, plate, grade
 * and head image link. Each field has a plain getter and setter, and toString prints all ten
 * fields. Being Serializable, an instance can be passed whole through Java serialization.
 */
package com.meltelix.tchy.model;

import java.io.Serializable;

public class DriverBean implements Serializable {
	private long userId;// 用户ID
	private String userName;// 用户名
	private String mobileNumber;// 手机号
	/**
	 * Car type and the online flag are bytes and the grade is a short, so a caller casting down
	 * from int wraps larger values; for example, 200 cast to byte becomes -56.
	 */
	private byte carType;// 车型
	private byte isOnline;// 是否在线
	/**
	 * Latitude and longitude are held as strings, so any arithmetic on them needs parsing first.
	 */
	private String latitude;// 纬度
	private String longitude;// 经度
	private String carNumber;// 车牌
	private short grade;// 评分
	private String headImgUrl;// 头像地址

	public String getCarNumber() {
		return carNumber;
	}

	public byte getCarType() {
		return carType;
	}

	public short getGrade() {
		return grade;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public byte getIsOnline() {
		return isOnline;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public void setCarType(byte carType) {
		this.carType = carType;
	}

	public void setGrade(short grade) {
		this.grade = grade;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setIsOnline(byte isOnline) {
		this.isOnline = isOnline;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "DriverBean [userId=" + userId + ", userName=" + userName
				+ ", mobileNumber=" + mobileNumber + ", carType=" + carType
				+ ", isOnline=" + isOnline + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", carNumber=" + carNumber
				+ ", grade=" + grade + ", headImgUrl=" + headImgUrl + "]";
	}

}
