package com.meltelix.tchy.model;

import org.json.JSONObject;

/**
 * http请求的用户: 发货人或司机(服务器返回的user)
 */
public class User implements IData {

	/** 用户类型: 发货人、收货人(司机) */
	public static final Integer TYPE_USER_CONSIGNOR = 1;
	public static final Integer TYPE_USER_CONSIGNEE = 2;

	private int userid;
	private String username;// 手机号, 也是推送别名
	private String userCall;// 称呼
	private String phone;
	private int usertype;
	private int status;
	private String carnumber;// 司机的车牌号
	private String trunkbrandmodel;// 司机的车型

	public User() {
	}

	public User(JSONObject json) {
		userid = json.optInt("userid");
		username = json.optString("username");
		userCall = json.optString("userCall");
		phone = json.optString("phone");
		usertype = json.optInt("usertype");
		status = json.optInt("status");
		carnumber = json.optString("carnumber");
		trunkbrandmodel = json.optString("trunkbrandmodel");
	}

	public int getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserCall() {
		return userCall;
	}

	public String getPhone() {
		return phone;
	}

	public String getCarnumber() {
		return carnumber;
	}

	public String getTrunkbrandmodel() {
		return trunkbrandmodel;
	}
}
