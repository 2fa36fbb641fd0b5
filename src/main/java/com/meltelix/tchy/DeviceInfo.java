package com.meltelix.tchy;

import com.meltelix.tchy.controller.ConnectManager;

/**
 * 本机连接的服务器地址，保存在 ConnectManager 中。
 */
public class DeviceInfo {

	private static final DeviceInfo instance = new DeviceInfo();

	public static DeviceInfo getInstance() {
		return instance;
	}

	public void setServerAddress(String ip, int port) {
		ConnectManager.setServiceIP(ip);
		ConnectManager.setServicePort(port);
	}

	public String getIp() {
		return ConnectManager.getServiceIP();
	}
}
