/*
 * Carries one shipping order in two overlapping shapes: the fields filled on the order form, and
 * the server's order record read from JSON by the second constructor. Several accessors are
 * aliases onto the same storage: getSourceState and getStartProvince both read startProvince, and
 * setStatus and setOrderStatus both write orderStatus. The numeric orderId and the string orderid
 * live side by side, and neither is derived from the other. Server dates go through Utility and
 * become null when parsing fails, and toString leaves out the server-only fields.
 */
package com.meltelix.tchy.model;

import com.meltelix.tchy.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * 发货订单: 下单界面填写, 发送订单请求(3000)时使用; http请求(commitOrderNew, getOrder)也用它
 */
public class Order implements IData {

	/** http订单的类型: 免费订单、预约订单 */
	public static final int ORDER_TYPE_FREE = 0;
	/**
	 * The values meant for ordertype; nothing in this class checks that ordertype holds one of
	 * them, though a parsed record without ordertype gets 0, equal to ORDER_TYPE_FREE.
	 */
	public static final int ORDER_TYPE_RESERVE = 1;

	/**
	 * The JSON constructor never sets this, so a parsed order keeps 0 here while its server id
	 * sits in orderid.
	 */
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
	/**
	 * Starts as "" rather than null, and the JSON constructor replaces it through optString, which
	 * yields "" for a missing key; it becomes null only through a setter. The target address
	 * follows the same rule.
	 */
	private String startDetailAddress = "";// 出发详细地址
	private String startLatitude;// 出发纬度
	private String startLongitude;// 出发经度
	private String targetProvince;// 目标省份
	private String targetCity;// 目标城市
	private String targetDistrict;// 目标县区
	private String targetDetailAddress = "";// 目标详细地址
	private String targetLatitude;// 目标纬度
	private String targetLongitude;// 目标经度
	/**
	 * Stays null until the setter fills it; the JSON constructor reads no route points.
	 */
	private ArrayList<OrderWays> orderRouteWays;// 配送经过点
	private int orderServices;// 订单附加服务
	private String remark;// 订单留言备注
	private String price;// 预计资费(元)
	/**
	 * Whole meters for the form, kept apart from mileageKm, which the JSON constructor fills;
	 * neither is computed from the other.
	 */
	private int mileage;// 里程(米)
	private String mileageStr;// 里程文字

	// http订单: 状态为orderStatus(0新单 1已接单 2已完成 3已取消), 地址为start*/target*
	private String orderid = "";// 服务器的订单号, ""表示还没有
	private int useridSend;// 发货人
	private int useridAccept;// 接单的司机, 0表示还没有
	private String truckModel;// 车型
	private String consignor;// 发货人电话
	private String consignee;// 收货人
	private String verificationCode;// 短信验证码
	private String goodsType;// 货物类型
	private double budgetAmount;// 预算金额
	/**
	 * Boxed but starting at 0, not null; setActualamount can still store null, so callers unboxing
	 * getActualamount must allow for that.
	 */
	private Double actualamount = 0d;// 实际金额
	/**
	 * The JSON constructor stores 0 when the key is missing or not numeric, so null occurs only
	 * for orders built with the no-argument constructor or given null by the setter.
	 */
	private Double mileageKm;// 里程(公里), 没有算出时为null
	/**
	 * Null when the server text is missing or fails to parse, as toDate returns null then.
	 */
	private Date createtime;// 下单时间
	private Date appointmentDatetime;// 预约时间
	/**
	 * Public, with a getter but no setter, and left out of toString.
	 */
	public String base64Bitmap;// 货物照片(base64)
	private String images;// 货物照片的地址, 没有时为"null"
	/**
	 * Built only when the record holds a user object; otherwise it stays null.
	 */
	private User user;// 接单的司机

	public Order() {
	}

	/** 服务器返回的订单(键与commitOrderNew发送的相同) */
	public Order(JSONObject json) throws JSONException {
		// orderid and status are the only keys read with throwing getters, so a record missing
		// either fails the whole parse; every other key falls back to an opt default, 0 for
		// numbers and "" for text.
		orderid = json.getString("orderid");
		orderStatus = json.getInt("status");
		ordertype = json.optInt("ordertype");
		useridSend = json.optInt("useridSend");
		useridAccept = json.optInt("useridAccept");
		// Server keys use source/target names and lower-case county, stored in the form's
		// start/target fields, so a parsed order reads the same through either set of accessors.
		startProvince = json.optString("sourceState");
		startCity = json.optString("sourceCity");
		startDistrict = json.optString("sourcecounty");
		startDetailAddress = json.optString("sourceAddress");
		targetProvince = json.optString("targetState");
		targetCity = json.optString("targetCity");
		targetDistrict = json.optString("targetcounty");
		targetDetailAddress = json.optString("targetAddress");
		truckModel = json.optString("truckModel");
		consignor = json.optString("consignor");
		consignee = json.optString("consignee");
		goodsType = json.optString("goodsType");
		remark = json.optString("remark");
		// A record with budgetAmount 120.5 stores 120.5; a missing or non-numeric value stores 0.
		budgetAmount = json.optDouble("budgetAmount", 0);
		actualamount = json.optDouble("actualamount", 0);
		mileageKm = json.optDouble("mileage", 0);
		createtime = toDate(json.optString("createtime"));
		appointmentDatetime = toDate(json.optString("appointmentDatetime"));
		images = json.optString("images");
		// optJSONObject gives null when the key is absent or not an object, which skips building
		// the user.
		JSONObject jUser = json.optJSONObject("user");
		if (jUser != null)
			user = new User(jUser);
	}

	/**
	 * Turns any exception from Utility.convertString2Date into null, so an empty or badly formed
	 * date never aborts the JSON constructor; the accepted format is whatever that utility parses.
	 */
	private static Date toDate(String text) {
		try {
			return Utility.convertString2Date(text);
		} catch (Exception e) {
			return null;
		}
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	/**
	 * Boxes the primitive orderStatus, so the result is never null; getUseridAccept, getUseridSend
	 * and getOrdertype box the same way.
	 */
	public Integer getStatus() {
		return orderStatus;
	}

	/**
	 * Writes the same field as setOrderStatus; there is no getOrderStatus, so reads go through
	 * getStatus.
	 */
	public void setStatus(int status) {
		this.orderStatus = status;
	}

	/**
	 * Picks the label by index: status 2 gives 已完成, while a negative value or 4 and above gives ""
	 * instead of throwing.
	 */
	public String getStatusStr() {
		String[] names = { "等待接单", "已接单", "已完成", "已取消" };
		return orderStatus >= 0 && orderStatus < names.length ? names[orderStatus] : "";
	}

	public Integer getUseridAccept() {
		return useridAccept;
	}

	public void setUseridAccept(int useridAccept) {
		this.useridAccept = useridAccept;
	}

	public String getImages() {
		return images;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Integer getUseridSend() {
		return useridSend;
	}

	public void setUseridSend(int useridSend) {
		this.useridSend = useridSend;
	}

	/**
	 * Server-named accessors over the start fields; getSourceState and getStartProvince share one
	 * field, and the target aliases below work the same way.
	 */
	public String getSourceState() {
		return startProvince;
	}

	public void setSourceState(String sourceState) {
		this.startProvince = sourceState;
	}

	public String getSourceCity() {
		return startCity;
	}

	public void setSourceCity(String sourceCity) {
		this.startCity = sourceCity;
	}

	public String getSourcecounty() {
		return startDistrict;
	}

	public void setSourcecounty(String sourcecounty) {
		this.startDistrict = sourcecounty;
	}

	public String getSourceAddress() {
		return startDetailAddress;
	}

	public void setSourceAddress(String sourceAddress) {
		this.startDetailAddress = sourceAddress;
	}

	public String getTargetState() {
		return targetProvince;
	}

	public void setTargetState(String targetState) {
		this.targetProvince = targetState;
	}

	public String getTargetcounty() {
		return targetDistrict;
	}

	public void setTargetcounty(String targetcounty) {
		this.targetDistrict = targetcounty;
	}

	public String getTargetAddress() {
		return targetDetailAddress;
	}

	public void setTargetAddress(String targetAddress) {
		this.targetDetailAddress = targetAddress;
	}

	public String getTruckModel() {
		return truckModel;
	}

	public void setTruckModel(String truckModel) {
		this.truckModel = truckModel;
	}

	public String getConsignor() {
		return consignor;
	}

	public void setConsignor(String consignor) {
		this.consignor = consignor;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public double getBudgetAmount() {
		return budgetAmount;
	}

	public void setBudgetAmount(double budgetAmount) {
		this.budgetAmount = budgetAmount;
	}

	public Double getActualamount() {
		return actualamount;
	}

	public void setActualamount(Double actualamount) {
		this.actualamount = actualamount;
	}

	public Double getMileageKm() {
		return mileageKm;
	}

	public void setMileageKm(Double mileageKm) {
		this.mileageKm = mileageKm;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getAppointmentDatetime() {
		return appointmentDatetime;
	}

	public void setAppointmentDatetime(Date appointmentDatetime) {
		this.appointmentDatetime = appointmentDatetime;
	}

	public String getBase64Bitmap() {
		return base64Bitmap;
	}

	/**
	 * The numeric id, not the server string from getOrderid; the two names differ only in letter
	 * case.
	 */
	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public Integer getOrdertype() {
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

	/**
	 * Coordinates are kept as text, and the JSON constructor does not set them, so a parsed order
	 * has null here.
	 */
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

	/**
	 * Returns the stored list itself, so a caller's changes to it change this order.
	 */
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

	/**
	 * Lists the form fields only; orderid, the user ids, amounts, dates, images and user are left
	 * out, though addresses show because they share storage with the server fields.
	 */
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
