/*
 * Holds one user's profile as the server sends it in JSON. The JSONObject constructor fills it
 * field by field, or the no-argument constructor builds it empty for the setters to fill. Getters
 * and setters read and write the fields directly, with no checks.
 */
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
	/**
	 * Holds 0 when the user was built from JSON without a usertype key.
	 */
	private int usertype;
	private int status;
	private String carnumber;// 司机的车牌号
	private String trunkbrandmodel;// 司机的车型
	private String qq;
	private String weixin;
	private String normaladdress;// 常用地址
	private double latitude;
	private double longitude;
	private String recommendCode;// 推荐码
	private String verificationCode;// 短信验证码(注册时发送)
	private String userpic;// 头像(base64)

	public User() {
	}

	/**
	 * Missing keys give defaults instead of exceptions: optInt yields 0 and optString yields an
	 * empty string, so a reply without carnumber leaves carnumber as "" rather than null.
	 * verificationCode is never read here; it stays null unless setVerificationCode is called.
	 */
	public User(JSONObject json) {
		userid = json.optInt("userid");
		username = json.optString("username");
		userCall = json.optString("userCall");
		phone = json.optString("phone");
		usertype = json.optInt("usertype");
		status = json.optInt("status");
		carnumber = json.optString("carnumber");
		trunkbrandmodel = json.optString("trunkbrandmodel");
		qq = json.optString("qq");
		weixin = json.optString("weixin");
		normaladdress = json.optString("normaladdress");
		// The explicit default keeps a missing or non-numeric coordinate at 0; without it
		// optDouble would return NaN.
		latitude = json.optDouble("latitude", 0);
		longitude = json.optDouble("longitude", 0);
		recommendCode = json.optString("recommendCode");
		userpic = json.optString("userpic");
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

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserCall(String userCall) {
		this.userCall = userCall;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The Integer is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public void setUsertype(Integer usertype) {
		this.usertype = usertype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getNormaladdress() {
		return normaladdress;
	}

	public void setNormaladdress(String normaladdress) {
		this.normaladdress = normaladdress;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getRecommendCode() {
		return recommendCode;
	}

	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public String getUserpic() {
		return userpic;
	}
}
