/*
 * Carries one arrived driver's push alias, plate number and phone, read once from JSON and exposed
 * only through getters.
 */
package com.meltelix.tchy.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 到达的司机: 推送别名、车牌号、电话(ReqReachPlacesd解析)
 */
public class UserLocationVO implements Serializable {

	private String userAlias;
	private String plateNo;
	private String phone;

	/**
	 * Absent keys become empty strings through optString, not null.
	 */
	public UserLocationVO(JSONObject json) {
		userAlias = json.optString("userAlias");
		plateNo = json.optString("plateNo");
		phone = json.optString("phone");
	}

	public String getUserAlias() {
		return userAlias;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public String getPhone() {
		return phone;
	}
}
