/*
 * Reports the app's version number for a user to the server under dataType
 * "updateVersionNumByPhone". A missing flag or flag "1" notifies 1030. Any other flag notifies
 * 1029 and sets the global isSendVersionNum2Server flag, which stops ReqRegister from queuing this
 * request again. An empty body gives no event, and exceptions notify 1030.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提交版本号给服务器
 */
public class ReqSendVersionInfo extends Request {
	private String versionNum;
	private String username;

	/**
	 *
	 * @param versionNum 版本号
	 * @param username 用户名
	 */
	public ReqSendVersionInfo(String versionNum,String username )
	{
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqSendVersionInfo.class.toString()));
		this.versionNum = versionNum;
		this.username = username;
	}

	@Override
	public void run() {
		try {
			// 组装参数
			HashMap<String, String> mapParameter = new HashMap<String, String>();
			JSONObject paramsRequst = new JSONObject();
			paramsRequst.put("dataType",
					"updateVersionNumByPhone");
			paramsRequst.put("versionnum", versionNum);
			paramsRequst.put("username", username);
			mapParameter.put("params", paramsRequst.toString());

			String result = NetUtil.getHttpPostResponseContentWithParameter(this, mapParameter);
			if (!TextUtils.isEmpty(result)) {

				JSONObject json = new JSONObject(result);

				if (json != null) {
					String status = "";
					if (!json.isNull("flag")) {
						status = json.optString("flag");
					}
					// An absent flag counts as failure, the same as "1".
					if ("".equals(status) || "1".equals(status)) {
						this.notifyListener(1030,
								this);
					} else {
						// The returned value is discarded, so this line has no effect on the
						// outcome.
						json.optJSONObject("result");
						this.notifyListener(1029,
								this);
						// Set only after the success notification, so listeners handling 1029
						// still see the flag as false.
						GlobleDataMananger.instance().isSendVersionNum2Server = true;
					}

				}

			}
		} catch (Exception e) {
			this
					.notifyListener(
							1030,
							this);
			e.printStackTrace();
		}

	}
}
