package com.meltelix.tchy.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发货订单: 下单界面填写, 发送订单请求(3000)时使用
 */
public class Order implements Serializable {

	private long orderId;// 订单ID
	private int ordertype;// 订单类型
	private int orderStatus;// 订单状态
	private int pushType;// 推送方式
	private String appointmentTime;// 预约时间
	private int appointmentTruckType;// 预约车型
	private String contactName;// 发货联系人
	private String contactNumber;// 发货联系电话
	private String receiveContactName;// 收货联系人
	private String receiveContactNumber;// 收货联系电话
	private String startProvince;// 出发省份
	private String startCity;// 出发城市
	private String startDistrict;// 出发县区
	private String startDetailAddress;// 出发详细地址
	private String startLatitude;// 出发纬度
	private String startLongitude;// 出发经度
	private String targetProvince;// 目标省份
	private String targetCity;// 目标城市
	private String targetDistrict;// 目标县区
	private String targetDetailAddress;// 目标详细地址
	private String targetLatitude;// 目标纬度
	private String targetLongitude;// 目标经度
	private ArrayList<OrderWays> orderRouteWays;// 配送经过点
	private int orderServices;// 订单附加服务
	private String remark;// 订单留言备注
	private String price;// 预计资费(元)
	private int mileage;// 里程(米)
	private String mileageStr;// 里程文字

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public int getAppointmentTruckType() {
		return appointmentTruckType;
	}

	public void setAppointmentTruckType(int appointmentTruckType) {
		this.appointmentTruckType = appointmentTruckType;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getReceiveContactName() {
		return receiveContactName;
	}

	public void setReceiveContactName(String receiveContactName) {
		this.receiveContactName = receiveContactName;
	}

	public String getReceiveContactNumber() {
		return receiveContactNumber;
	}

	public void setReceiveContactNumber(String receiveContactNumber) {
		this.receiveContactNumber = receiveContactNumber;
	}

	public String getStartProvince() {
		return startProvince;
	}

	public void setStartProvince(String startProvince) {
		this.startProvince = startProvince;
	}

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getStartDistrict() {
		return startDistrict;
	}

	public void setStartDistrict(String startDistrict) {
		this.startDistrict = startDistrict;
	}

	public String getStartDetailAddress() {
		return startDetailAddress;
	}

	public void setStartDetailAddress(String startDetailAddress) {
		this.startDetailAddress = startDetailAddress;
	}

	public String getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(String startLatitude) {
		this.startLatitude = startLatitude;
	}

	public String getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(String startLongitude) {
		this.startLongitude = startLongitude;
	}

	public String getTargetProvince() {
		return targetProvince;
	}

	public void setTargetProvince(String targetProvince) {
		this.targetProvince = targetProvince;
	}

	public String getTargetCity() {
		return targetCity;
	}

	public void setTargetCity(String targetCity) {
		this.targetCity = targetCity;
	}

	public String getTargetDistrict() {
		return targetDistrict;
	}

	public void setTargetDistrict(String targetDistrict) {
		this.targetDistrict = targetDistrict;
	}

	public String getTargetDetailAddress() {
		return targetDetailAddress;
	}

	public void setTargetDetailAddress(String targetDetailAddress) {
		this.targetDetailAddress = targetDetailAddress;
	}

	public String getTargetLatitude() {
		return targetLatitude;
	}

	public void setTargetLatitude(String targetLatitude) {
		this.targetLatitude = targetLatitude;
	}

	public String getTargetLongitude() {
		return targetLongitude;
	}

	public void setTargetLongitude(String targetLongitude) {
		this.targetLongitude = targetLongitude;
	}

	public ArrayList<OrderWays> getOrderRouteWays() {
		return orderRouteWays;
	}

	public void setOrderRouteWays(ArrayList<OrderWays> orderRouteWays) {
		this.orderRouteWays = orderRouteWays;
	}

	public int getOrderServices() {
		return orderServices;
	}

	public void setOrderServices(int orderServices) {
		this.orderServices = orderServices;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public String getMileageStr() {
		return mileageStr;
	}

	public void setMileageStr(String mileageStr) {
		this.mileageStr = mileageStr;
	}

	@Override
	public String toString() {
		return "Order [orderId=" + orderId + ", ordertype=" + ordertype
				+ ", orderStatus=" + orderStatus + ", pushType=" + pushType
				+ ", appointmentTime=" + appointmentTime + ", appointmentTruckType=" + appointmentTruckType
				+ ", contactName=" + contactName + ", contactNumber=" + contactNumber
				+ ", receiveContactName=" + receiveContactName
				+ ", receiveContactNumber=" + receiveContactNumber + ", startProvince=" + startProvince
				+ ", startCity=" + startCity + ", startDistrict=" + startDistrict
				+ ", startDetailAddress=" + startDetailAddress + ", startLatitude=" + startLatitude
				+ ", startLongitude=" + startLongitude + ", targetProvince=" + targetProvince
				+ ", targetCity=" + targetCity + ", targetDistrict=" + targetDistrict
				+ ", targetDetailAddress=" + targetDetailAddress + ", targetLatitude=" + targetLatitude
				+ ", targetLongitude=" + targetLongitude + ", orderRouteWays=" + orderRouteWays
				+ ", orderServices=" + orderServices + ", remark=" + remark + ", price=" + price
				+ ", mileage=" + mileage + ", mileageStr=" + mileageStr + "]";
	}
}
