/*
 * Carries the full record of one order as a mutable bean: the two parties' ids, origin and
 * terminal contacts, addresses, price, status codes and the ordered list of intermediate points.
 * Every field starts at Java's default value (0 or null) until a setter assigns it, and no setter
 * checks its input. Both this class and the OrderWays elements it holds implement Serializable, so
 * Java serialization can write an instance together with its route list. toString renders every
 * field, including the route list through ArrayList's own formatting.
 */
package com.meltelix.tchy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetail implements Serializable{

	long orderId;
	long userId;
	String originContact;
	String originContactPhone;
	/**
	 * orderStatus, carType, isRelationshipDriver and evaluateStatus are raw byte codes that are
	 * never mapped or range-checked here, so only values from -128 to 127 fit.
	 */
	byte orderStatus;
	/**
	 * distance, like valueRate below, is kept as text rather than a number, so a caller that needs
	 * arithmetic on it must parse it first.
	 */
	String distance;
	/**
	 * Held as a whole int, so a fractional amount cannot be stored here.
	 */
	int price;
	String originAddress;
	String terminalAddress;
	/**
	 * Kept as a String, while OrderItem keeps its appointment time as a long, so moving a time
	 * between the two needs conversion.
	 */
	String orderTime;
	byte carType;
	int orderServices;
	String remark;
	int bargainCount;
	int orderCount;
	String valueRate;
	byte isRelationshipDriver;
	byte evaluateStatus;
	short grade;
	int size;
	String carNumber;
	/**
	 * Null until setOrderWays is called. The setter keeps the caller's list object and the getter
	 * returns that same object, so edits made through either reference change this order's route.
	 */
	ArrayList<OrderWays> orderWays;
	
	String terminalContact;
	String terminalContactPhone;


	/**
	 * Stays 0 until setAcceptUserId runs.
	 */
	long acceptUserId;
	
	/**
	 * driverNickName and driverContactPhone are set independently of acceptUserId, and nothing
	 * here keeps the three consistent.
	 */
	String driverNickName;
	String driverContactPhone;
	
	
	
	public long getAcceptUserId() {
		return acceptUserId;
	}
	public int getBargainCount() {
		return bargainCount;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public byte getCarType() {
		return carType;
	}
	public String getDistance() {
		return distance;
	}
	public String getDriverContactPhone() {
		return driverContactPhone;
	}
	public String getDriverNickName() {
		return driverNickName;
	}
	public byte getEvaluateStatus() {
		return evaluateStatus;
	}
	public short getGrade() {
		return grade;
	}
	public byte getIsRelationshipDriver() {
		return isRelationshipDriver;
	}
	public int getOrderCount() {
		return orderCount;
	}
	public long getOrderId() {
		return orderId;
	}
	public int getOrderServices() {
		return orderServices;
	}
	public byte getOrderStatus() {
		return orderStatus;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public ArrayList<OrderWays> getOrderWays() {
		return orderWays;
	}
	public String getOriginAddress() {
		return originAddress;
	}
	public String getOriginContact() {
		return originContact;
	}
	public String getOriginContactPhone() {
		return originContactPhone;
	}
	public int getPrice() {
		return price;
	}
	public String getRemark() {
		return remark;
	}
	public int getSize() {
		return size;
	}
	public String getTerminalAddress() {
		return terminalAddress;
	}
	public String getTerminalContact() {
		return terminalContact;
	}
	public String getTerminalContactPhone() {
		return terminalContactPhone;
	}
	public long getUserId() {
		return userId;
	}
	public String getValueRate() {
		return valueRate;
	}
	public void setAcceptUserId(long acceptUserId) {
		this.acceptUserId = acceptUserId;
	}
	public void setBargainCount(int bargainCount) {
		this.bargainCount = bargainCount;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public void setCarType(byte carType) {
		this.carType = carType;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setDriverContactPhone(String driverContactPhone) {
		this.driverContactPhone = driverContactPhone;
	}
	public void setDriverNickName(String driverNickName) {
		this.driverNickName = driverNickName;
	}
	public void setEvaluateStatus(byte evaluateStatus) {
		this.evaluateStatus = evaluateStatus;
	}
	public void setGrade(short grade) {
		this.grade = grade;
	}
	public void setIsRelationshipDriver(byte isRelationshipDriver) {
		this.isRelationshipDriver = isRelationshipDriver;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public void setOrderServices(int orderServices) {
		this.orderServices = orderServices;
	}
	public void setOrderStatus(byte orderStatus) {
		this.orderStatus = orderStatus;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public void setOrderWays(ArrayList<OrderWays> orderWays) {
		this.orderWays = orderWays;
	}
	public void setOriginAddress(String originAddress) {
		this.originAddress = originAddress;
	}
	public void setOriginContact(String originContact) {
		this.originContact = originContact;
	}
	public void setOriginContactPhone(String originContactPhone) {
		this.originContactPhone = originContactPhone;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setTerminalAddress(String terminalAddress) {
		this.terminalAddress = terminalAddress;
	}
	public void setTerminalContact(String terminalContact) {
		this.terminalContact = terminalContact;
	}
	public void setTerminalContactPhone(String terminalContactPhone) {
		this.terminalContactPhone = terminalContactPhone;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setValueRate(String valueRate) {
		this.valueRate = valueRate;
	}
	@Override
	public String toString() {
		// Concatenates every field. Null Strings print as "null", and orderWays prints as a
		// bracketed list of each element's OrderWays.toString output.
		return "OrderDetail [orderId=" + orderId + ", userId=" + userId
				+ ", originContact=" + originContact + ", originContactPhone="
				+ originContactPhone + ", orderStatus=" + orderStatus
				+ ", distance=" + distance + ", price=" + price
				+ ", originAddress=" + originAddress + ", terminalAddress="
				+ terminalAddress + ", orderTime=" + orderTime + ", carType="
				+ carType + ", orderServices=" + orderServices + ", remark="
				+ remark + ", bargainCount=" + bargainCount + ", orderCount="
				+ orderCount + ", valueRate=" + valueRate
				+ ", isRelationshipDriver=" + isRelationshipDriver
				+ ", evaluateStatus=" + evaluateStatus + ", grade=" + grade
				+ ", size=" + size + ", carNumber=" + carNumber
				+ ", orderWays=" + orderWays + ", terminalContact="
				+ terminalContact + ", terminalContactPhone="
				+ terminalContactPhone + ", acceptUserId=" + acceptUserId
				+ ", driverNickName=" + driverNickName
				+ ", driverContactPhone=" + driverContactPhone + "]";
	}
	
	
	
	
}
