/*
 * Registers a consignor account and, on success, fills UserSession from the user the server
 * returns. run() copies the User fields into a "userInfo" object under dataType "registered" and
 * posts it. Flag "1" stores the server's "result" text as showInfo and notifies 1030. Flag "0"
 * rebuilds the user, updates the session, notifies 1014 and may queue a ReqSendVersionInfo. Any
 * other flag notifies 1013. Exceptions report Event.EVENT_REQUEST_TIME_OUT.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.MainActivity;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.utils.Utility;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户注册
 */
public class ReqRegister extends Request {
	private static final String TAG = "ReqRegister";
	private User user;
	/**
	 * Stays 0 when the one-argument constructor is used, so "versionnum" is then sent as 0.
	 */
	private Double versionNum = 0d;
	public ReqRegister(User user) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqRegister.class.toString()));
		this.user = user;
	}

	public ReqRegister(User user, Double versionNum) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqRegister.class.toString()));
		this.user = user;
		this.versionNum = versionNum;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		try {
			JSONObject hs = new JSONObject();
			// Every registration is sent with the consignor user type, whatever the User object
			// holds.
			hs.put("usertype", User.TYPE_USER_CONSIGNOR);
			hs.put("status", this.user.getStatus());
			hs.put("userCall", this.user.getUserCall());
			hs.put("username", this.user.getUsername());
			hs.put("phone", this.user.getPhone());
			hs.put("weixin", this.user.getWeixin());
			hs.put("qq", this.user.getQq());
			// New accounts are always registered with level 0.
			hs.put("userlevel", 0);
			hs.put("verificationCode", this.user.getVerificationCode());
			hs.put("usertype", User.TYPE_USER_CONSIGNOR);
			hs.put("normaladdress", this.user.getNormaladdress());
			hs.put("longitude", this.user.getLongitude());
			hs.put("latitude", this.user.getLatitude());
			hs.put("recommendCode", this.user.getRecommendCode());
			hs.put("versionnum", this.versionNum);

			// 组装参数
			HashMap<String, String> mapParameter = new HashMap<String, String>();


			JSONObject paramsRequst = new JSONObject();
			paramsRequst.put("dataType", "registered");
			paramsRequst.put("userInfo", hs);

			mapParameter.put("params", paramsRequst.toString());

			String result = NetUtil.getHttpPostResponseContentWithParameter(
					this, mapParameter);
			// An empty or null body ends run() with no listener event.
			if (!TextUtils.isEmpty(result)) {

				JSONObject json = new JSONObject(result);

				if (json != null) {
					if (!json.isNull("flag")
							&& json.getString("flag").equals("1")) {
						// getString throws if "result" is missing, which sends control to the
						// catch block and the timeout event instead of 1030.
						String error_result = json.getString("result");
						this.setShowInfo(error_result);
						this.notifyListener(1030,
								this);
					} else if (!json.isNull("flag")
							&& json.getString("flag").equals("0")) {
						// 验证码验证成功
						JSONObject userObj = json.optJSONObject("user");
						// The local user is replaced by the server's copy, so getUser() afterwards
						// returns the registered user with its assigned id.
						this.user = new User(userObj);
						// The session is filled before the 1014 notification, so listeners can
						// already read the new user from UserSession.
						UserSession.setUserid(user.getUserid());
						UserSession.setNormalAddress(user.getNormaladdress());
						UserSession.setUserCall(user.getUserCall());
						UserSession.setUsername(user.getUsername());
						UserSession.setNormalAddressLat(user.getLatitude());
						UserSession.setNormalAddressLng(user.getLongitude());
						this.notifyListener(1014,
								this);
						//开启发送版本事务
						if(GlobleDataMananger.instance().isSendVersionNum2Server == false){
							MainActivity.instance.sendReq(new ReqSendVersionInfo(
									Utility.getVersion(MainActivity.instance),
									user.getUsername())
							);
						}

					} else {
						this.notifyListener(1013, this);
					}

				}

			}
		} catch (Exception e) {
			// Network failures and JSON parsing errors are both reported as a request timeout.
			this.notifyListener(Event.EVENT_REQUEST_TIME_OUT, this);
			if(e!=null){
				e.printStackTrace();
			}
		}
	}
}
