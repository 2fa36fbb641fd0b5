package com.meltelix.tchy;

import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.utils.PreferencesUtil;

/**
 * 本机连接的服务器地址，保存在 ConnectManager 中。
 */
public class DeviceInfo {

	private static final DeviceInfo instance = new DeviceInfo();

	public static DeviceInfo getInstance() {
		return instance;
	}

	/** The host typed in SettingActivity; app-info's address does not replace it until an empty one is typed. */
	public void setServerAddress(String ip, int port) {
		PreferencesUtil.getInstance().setStringValueAndCommit("typed_service_ip", ip);
		ConnectManager.setServiceIP(ip);
		ConnectManager.setServicePort(port);
	}

	/** The server address that app-info gives, unless a host was typed in SettingActivity. */
	public void setAppInfoAddress(String ip, String port) {
		if (PreferencesUtil.getInstance().getStringValue("typed_service_ip", "").isEmpty()) {
			ConnectManager.setServiceIP(ip);
			ConnectManager.setServicePort(Integer.valueOf(port));
		}
	}

	public String getIp() {
		return ConnectManager.getServiceIP();
	}
}
