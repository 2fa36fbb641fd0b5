/*
 * Holds the short form of an order for list display: id, appointment time, start and target
 * addresses, price, distance text and a byte state code. It is a Serializable bean with no checks,
 * and toString prints all seven fields.
 */
package com.meltelix.tchy.model;

import java.io.Serializable;

public class OrderItem implements Serializable{

	long orderId;	
	/**
	 * Kept as a long, unlike OrderDetail's String orderTime; this class does not fix the unit of
	 * the number.
	 */
	long appointTime;	
	String startAddress;
	String targeAddress;
	int price;	
	String orderDistance;	
	/**
	 * A raw byte code that is never mapped or checked here.
	 */
	byte orderState;
	
	public long getAppointTime() {
		return appointTime;
	}
	public String getOrderDistance() {
		return orderDistance;
	}
	public long getOrderId() {
		return orderId;
	}
	public byte getOrderState() {
		return orderState;
	}
	public int getPrice() {
		return price;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public String getTargeAddress() {
		return targeAddress;
	}
	public void setAppointTime(long appointTime) {
		this.appointTime = appointTime;
	}
	public void setOrderDistance(String orderDistance) {
		this.orderDistance = orderDistance;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public void setOrderState(byte orderState) {
		this.orderState = orderState;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public void setTargeAddress(String targeAddress) {
		this.targeAddress = targeAddress;
	}
	
	@Override
	public String toString() {
		return "OrderItem [orderId=" + orderId + ", appointTime="
				+ appointTime + ", startAddress=" + startAddress
				+ ", targeAddress=" + targeAddress + ", price=" + price
				+ ", orderDistance=" + orderDistance + ", orderState="
				+ orderState + "]";
	}
	
	
	
	
}
