/*
 * A serializable record of a driver. It holds identity and contact details, vehicle type and
 * plate, online state and position, score and level, a relationship flag, an evaluation, an
 * amount, a distance and a total order count. Three constructors fill different subsets of these
 * fields, and whatever a constructor skips stays at 0 or null. A reader therefore cannot tell an
 * unset number from a real zero. Every field has a getter and a setter, and toString prints every
 * field.
 */
package com.meltelix.tchy.module;

import java.io.Serializable;

public class Driver implements Serializable{
	private long userId;					      //用户id
	private String userName;						//用户名
	private String mobileNumber;				//手机号码
	/**
	 * carType, isOnline and isRelationship are byte codes, so each can only hold values from -128
	 * to 127.
	 */
	private byte carType;					//车型
	private byte isOnline;					//在线状态
	/**
	 * Latitude and longitude are kept as strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String latitude;						//纬度
	private String longitude;						//经度
	private String carNumber;					//车牌号码
	/**
	 * grade is a short, while the level in statLV is a float.
	 */
	private short grade;						//司机评分
	private String headImgUrl;					//头像地址
	private byte isRelationship;//好友关系
	private float statLV;						//等级
	private String evaluation;					//评价
	private long amount;						//金额
	private float distance;
	private int totalOrder;
	/**
	 * Leaves every field at 0 or null, for filling through setters.
	 */
	public Driver() {
	
	}
	/**
	 * Sets the fourteen fields it takes. distance and totalOrder stay 0.
	 */
	public Driver(long userId, String userName, String mobileNumber,
			byte carType, byte isOnline, String latitude, String longitude,
			String carNumber, short grade, String headImgUrl,
			byte isRelationship, float statLV, String evaluation, long amount) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.mobileNumber = mobileNumber;
		this.carType = carType;
		this.isOnline = isOnline;
		this.latitude = latitude;
		this.longitude = longitude;
		this.carNumber = carNumber;
		this.grade = grade;
		this.headImgUrl = headImgUrl;
		this.isRelationship = isRelationship;
		this.statLV = statLV;
		this.evaluation = evaluation;
		this.amount = amount;
	}

	/**
	 * Sets eleven fields. isRelationship, amount, distance and totalOrder stay 0, and evaluation
	 * stays null.
	 */
	public Driver(long userId, String userName, String mobileNumber,
			byte carType, byte isOnline, String latitude, String longitude,
			String carNumber, short grade, String headImgUrl, float statLV) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.mobileNumber = mobileNumber;
		this.carType = carType;
		this.isOnline = isOnline;
		this.latitude = latitude;
		this.longitude = longitude;
		this.carNumber = carNumber;
		this.grade = grade;
		this.headImgUrl = headImgUrl;
		this.statLV = statLV;
	}
	/**
	 * The only constructor that sets distance and totalOrder. It leaves carType, isOnline and
	 * grade at 0, and latitude, longitude and evaluation null.
	 */
	public Driver(long userId, String userName, String mobileNumber,
			String carNumber,
			String headImgUrl, byte isRelationship, float statLV, long amount,
			float distance, int totalOrder) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.mobileNumber = mobileNumber;
		this.carNumber = carNumber;
		this.headImgUrl = headImgUrl;
		this.isRelationship = isRelationship;
		this.statLV = statLV;
		this.amount = amount;
		this.distance = distance;
		this.totalOrder = totalOrder;
	}
	
	public long getAmount() {
		return amount;
	}

	public String getCarNumber() {
		return carNumber;
	}
	public byte getCarType() {
		return carType;
	}
	public float getDistance() {
		return distance;
	}
	public String getEvaluation() {
		return evaluation;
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
	public byte getIsRelationship() {
		return isRelationship;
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

	public float getStatLV() {
		return statLV;
	}
	public int getTotalOrder() {
		return totalOrder;
	}
	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public void setCarType(byte carType) {
		this.carType = carType;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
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
	public void setIsRelationship(byte isRelationship) {
		this.isRelationship = isRelationship;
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
	
	
	
	public void setStatLV(float statLV) {
		this.statLV = statLV;
	}
	public void setTotalOrder(int totalOrder) {
		this.totalOrder = totalOrder;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Override
	public String toString() {
		// Prints all sixteen fields, including those the chosen constructor left at 0 or null.
		return "Driver [userId=" + userId + ", userName=" + userName
				+ ", mobileNumber=" + mobileNumber + ", carType=" + carType
				+ ", isOnline=" + isOnline + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", carNumber=" + carNumber
				+ ", grade=" + grade + ", headImgUrl=" + headImgUrl
				+ ", isRelationship=" + isRelationship + ", statLV=" + statLV
				+ ", evaluation=" + evaluation + ", amount=" + amount
				+ ", distance=" + distance + ", totalOrder=" + totalOrder + "]";
	}
	
	
}
