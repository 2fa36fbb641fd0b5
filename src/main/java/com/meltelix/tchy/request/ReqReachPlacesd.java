/*
 * Asks the server for the consignee of an order and stores the returned location as a
 * UserLocationVO. run() sends dataType "findConsignee" with the order id as a flat JSON object
 * built by getJsonRequestData. On flag "0" it reads "userLocation" and notifies 1033. Other flags,
 * JSON errors and network errors notify 1034. Listeners read the result through
 * getUserLocationVo().
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.model.UserLocationVO;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询达到收货地告知收货人
 */
public class ReqReachPlacesd extends Request {

	public static String DATA_TYPE = "findConsignee";

	private String orderid;

	private UserLocationVO userLocationVo;

	/**
	 * Sets only orderid, the one value run() sends.
	 */
	public ReqReachPlacesd(String orderid) {

		super(ProtocolAddressManager.instance().getProtocolAddress(ReqReachPlacesd.class.toString()));
		this.orderid = orderid;
	}

	/**
	 * Sets only the location field, so orderid stays null unless setOrderid is called before
	 * run().
	 */
	public ReqReachPlacesd(UserLocationVO userLocationVo) {

		super(ProtocolAddressManager.instance().getProtocolAddress(ReqReachPlacesd.class.toString()));
		this.userLocationVo = userLocationVo;
	}

	public UserLocationVO getUserLocationVo() {
		return userLocationVo;
	}

	public void setUserLocationVo(UserLocationVO userLocationVo) {
		this.userLocationVo = userLocationVo;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		HashMap<String, String> hs = new HashMap<String, String>();

		hs.put("dataType", DATA_TYPE);
		// getJsonRequestData quotes every value as a string. A null orderid becomes the quoted
		// text null, because escapeJson returns null and string concatenation prints it.
		hs.put("orderId", orderid);

		String value = this.getJsonRequestData(hs); // 构建post上送的json数据

		// 组装参数
		HashMap<String, String> mapParameter = new HashMap<String, String>();
		mapParameter.put("params", value);
		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter(this, mapParameter);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				// When "flag" is absent or JSON null, the method returns without notifying any
				// listener.
				if (!json.isNull("flag")) {
					try {
						if (json.getString("flag").equals("0")) {
							// Without a "userLocation" object the previous userLocationVo is kept
							// and success is still reported.
							if (!json.isNull("userLocation")) {
								JSONObject jUser = json.getJSONObject("userLocation");
								this.userLocationVo = new UserLocationVO(jUser);
							}

							this.notifyListener(
									1033,
									this);
						} else {
							this.notifyListener(
									1034, this);
						}

					}
					catch (JSONException e) {
						this.notifyListener(1034, this);
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			// Covers network errors and a body that is not JSON. A JSONException inside the flag
			// check is handled there and also reports failure.
			this.notifyListener(1034, this);
			Log.e("===================fail========================");
			e.printStackTrace();

		}
	}

}
