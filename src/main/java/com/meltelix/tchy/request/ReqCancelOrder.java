/*
 * Builds a flat JSON object with dataType "cancelOrder", the user id, the order id and the reason,
 * then posts it as "params". Listeners get 2027 when "flag" parses to 0 and 2028 for any other
 * number. Any exception in the post, including a missing or non-numeric flag, sends
 * EVENT_REQUEST_TIME_OUT.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 */
public class ReqCancelOrder extends Request {
	public static String DATA_TYPE = "cancelOrder";
	private String orderid = "";
	private String cancelreason = "";
	/**
	 * Sent to the server under the key "canceluserid".
	 */
	private int userd;

	/** 取消订单-构造 */
	public ReqCancelOrder(final int userId, final String orderid, final String cancelreason) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqCancelOrder.class.toString()));
		this.userd = userId;
		this.orderid = orderid;
		this.cancelreason = cancelreason;
	}

	/**
	 * 取消订单
	 */
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject hs = new JSONObject();
			hs.put("dataType", DATA_TYPE);
			hs.put("canceluserid", userd);
			hs.put("orderid", orderid);
			hs.put("cancelreason", cancelreason);
			map.put("params", hs.toString());
		} catch (JSONException e) {
			notifyListener(2027, this);
		}
		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter(this, map);
			// A null or empty reply ends the run without any listener event.
			if (!TextUtils.isEmpty(result)) {
				JSONObject results = new JSONObject(result);
				// Unlike AddEvaluationRequest, a missing flag here falls into the generic catch
				// and is reported as a timeout.
				int flag = Integer.parseInt(results.getString("flag"));
				if (flag == 0) {
					notifyListener(2027, this);// 取消成功
				} else {
					notifyListener(2028, this);// 取消失败
				}
			}
		} catch (Exception e) {
			notifyListener(Event.EVENT_REQUEST_TIME_OUT, this);
			Log.e("===================fail========================");
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

}
