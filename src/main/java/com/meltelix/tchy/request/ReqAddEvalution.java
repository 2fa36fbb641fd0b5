/*
 * Posts a caller-built params string unchanged as the "params" field. Listeners get
 * EVENT_ADD_EVALUTION_SUCCESS when "flag" is the string "0" and EVENT_ADD_EVALUTION_FAIL for any
 * other or missing flag. Any exception sends EVENT_REQUEST_TIME_OUT, and an empty reply notifies
 * no one.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加评价
 * 
 */
public class ReqAddEvalution extends Request {
	private String params;

	/**
	 * 添加评价-构造
	 *
	 */
	public ReqAddEvalution(String params) {
		// The address is looked up under ReqSearchData's class name, not this class's, so it posts
		// to whatever address is registered for that request.
		super(ProtocolAddressManager.instance().getProtocolAddress(
				ReqSearchData.class.toString()));
		// Must already be the JSON text the server expects; nothing here checks it.
		this.params = params;
	}

	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("params", params);
		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter(
					this, map);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				// isNull is true both for an absent key and for JSON null, so either one counts as
				// failure.
				if (!json.isNull("flag") && json.getString("flag").equals("0")) {
					notifyListener(Event.EVENT_ADD_EVALUTION_SUCCESS, this);//添加评价成功
				}else{
					notifyListener(Event.EVENT_ADD_EVALUTION_FAIL, this);//添加评价失败
				}
			}
		} catch (Exception e) {
			notifyListener(Event.EVENT_REQUEST_TIME_OUT, this);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

}
