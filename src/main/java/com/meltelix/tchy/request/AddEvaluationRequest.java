/*
 * Sends an evaluation as JSON in the "params" form field through NetUtil, then reads "flag" from
 * the reply. Listeners get 2027 when flag is 0 and 2028 for any other number or a JSON error. Any
 * other exception sends EVENT_REQUEST_TIME_OUT. An empty reply notifies no one.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEvaluationRequest extends Request{
	/**
	 * Sent as "dataType"; it is public and not final, so other code can change it.
	 */
	public static String DATA_TYPE = "addEvaluation";
	private int userIdevaluationed;
	private int userIdevaluation;//评价者
	private int score;//评价级别
	
	/** 评价-构造 */
	public AddEvaluationRequest(int userIdevaluationed, int userIdevaluation,
			int score) {
		// The address is looked up by Class.toString(), which is "class " followed by the fully
		// qualified name.
		super(ProtocolAddressManager.instance().getProtocolAddress(
				AddEvaluationRequest.class.toString()));
		this.userIdevaluationed = userIdevaluationed;
		this.userIdevaluation = userIdevaluation;
		this.score = score;
	}
	/** 评价 */
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("useridevaluationed", userIdevaluationed);
			jObj.put("useridevaluation", userIdevaluation);
			jObj.put("sorce", score);
			// The outer object carries the dataType and nests the evaluation fields under
			// "evaluation".
			JSONObject hs = new JSONObject();
			hs.put("dataType", DATA_TYPE);
			hs.put("evaluation", jObj);
			map.put("params", hs.toString());
			String result = NetUtil.getHttpPostResponseContentWithParameter(
					this, map);
			// A null or empty reply ends the run without any listener event.
			if (!TextUtils.isEmpty(result)) {
				JSONObject results = new JSONObject(result);
				// A missing "flag" throws JSONException and leads to 2028. A non-numeric flag
				// throws NumberFormatException, which the generic catch turns into
				// EVENT_REQUEST_TIME_OUT.
				int flag = Integer.parseInt(results.getString("flag"));
				if (flag == 0) {
					notifyListener(2027, this);// 评价成功
				} else {
					notifyListener(2028, this);// 评价失败
				}
			}
		} catch (JSONException e) {
			notifyListener(2028, this);// 评价失败
			Log.e("===================fail========================");

		} catch (Exception e) {
			// Network failures and other non-JSON exceptions all end up reported as a timeout.
			notifyListener(Event.EVENT_REQUEST_TIME_OUT, this);// 评价失败
			Log.e("===================fail========================");
		}
	}
}
