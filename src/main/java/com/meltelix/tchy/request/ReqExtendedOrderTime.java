/*
 * Asks the server to extend an order's time by posting dataType "extendedOrder" with the order id
 * and a fixed minute value. Listeners get 2035 when "flag" is exactly "0" and 2036 for any other
 * value. Any exception, including a missing flag, sends EVENT_REQUEST_TIME_OUT.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONObject;

/** 延长时间 */
public class ReqExtendedOrderTime extends Request {
	/** 订单ID */
	private String orderid;
	
	public ReqExtendedOrderTime(String orderid) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqExtendedOrderTime.class.toString()));
		this.orderid = orderid;
	}
	
	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject js = new JSONObject();
		try {
			js.put("dataType", "extendedOrder");
			js.put("orderid", orderid);
			// Always "2"; the constructor offers no way to pass a different amount.
			js.put("minute", "2");
			
			map.put("params", js.toString());
			String result = NetUtil.getHttpPostResponseContentWithParameter(this, map);
			// A null or empty reply ends the run without any listener event.
			if(!TextUtils.isEmpty(result)){
				JSONObject json = new JSONObject(result);
				// getString throws JSONException when "flag" is absent, which the catch reports as
				// a timeout.
				String flag = json.getString("flag");
				// A plain string comparison, so a value such as "00" counts as failure.
				if(flag.equals("0")){
					notifyListener(2035, this); //延长成功
				}else{
					notifyListener(2036, this); //延长失败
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
