/*
 * Asks the server for version info, sending dataType "getVersion" and the caller's right string.
 * An absent or empty "flag", or "1", sends EVENT_GET_VERSION_INFO_FAILD. Any other flag builds a
 * VersionInfo from "result" and sends EVENT_GET_VERSION_INFO_SUCCESS, after which listeners read
 * it through getVersion. Exceptions send EVENT_REQUEST_TIME_OUT.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.model.VersionInfo;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 系统版本更新
 */
public class ReqCheckUpdate extends Request {

	/**
	 * null until a run succeeds, unless set through setVersion.
	 */
	private VersionInfo version;
	private String right;

	public VersionInfo getVersion() {
		return version;
	}

	public void setVersion(VersionInfo version) {
		this.version = version;
	}

	public ReqCheckUpdate(String right) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqCheckUpdate.class.toString()));
		this.right = right;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject params = new JSONObject();
			params.put("dataType", "getVersion");
			params.put("right", right);
			map.put("params", params.toString());
			String result = NetUtil.getHttpPostResponseContentWithParameter(this, map);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				if (json != null) {
					String status = "";
					// An absent key or JSON null leaves status as "", which counts as failure.
					if (json.isNull("flag")) {
					} else {
						status = json.optString("flag");
					}
					// Any other flag counts as success; for example both "0" and "2" take the else
					// branch.
					if ("".equals(status) || "1".equals(status)) {
						notifyListener(Event.EVENT_GET_VERSION_INFO_FAILD, this);
					} else {
						// optJSONObject returns null when "result" is missing or not an object,
						// and that null is what VersionInfo receives.
						JSONObject resultObj = json.optJSONObject("result");
						// Assigned before notifying, so a listener can read it from inside
						// onUpdate.
						version = new VersionInfo(resultObj);
						notifyListener(Event.EVENT_GET_VERSION_INFO_SUCCESS, this);
					}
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
