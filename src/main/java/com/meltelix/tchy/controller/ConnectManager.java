/*
 * Static wrappers over PreferencesUtil for connection settings: a connect flag, a heartbeat count,
 * and the server address and port. Each getter returns its default when the key is absent, and
 * each setter commits at once. reConnectSvs checks network availability through Tools and shows a
 * short toast when there is none.
 */
package com.meltelix.tchy.controller;

import android.widget.Toast;

import com.meltelix.tchy.App;
import com.meltelix.tchy.utils.PreferencesUtil;
import com.meltelix.tchy.utils.Tools;

/**
 * 网络连接相关管理类
 */
public class ConnectManager {

	public static final int CONNECT_TIMES_MAX = 5;
	public static final int CONNECT_TIMES_MIN = 1;

	/**
	 * value is returned only when "user_connect" has never been stored.
	 */
	public static boolean getConnect(boolean value) {
		return PreferencesUtil.getInstance().getBooleanValue("user_connect",
				value);
	}

	public static int getHeartTimes() {
		// The default of 5 equals CONNECT_TIMES_MAX.
		return PreferencesUtil.getInstance().getIntValue("heart_times", 5);
	}

	public static String getServiceIP() {
		return PreferencesUtil.getInstance().getStringValue("service_ip",
				"192.168.0.123");
	}

	public static int getServicePort() {
		return PreferencesUtil.getInstance().getIntValue("service_port", 9527);
	}

	public static void reConnectSvs() {
		if (Tools.isNetworkAvailable(App.mApp)) {
			getConnect(false);
		} else {
			Toast.makeText(App.mApp, "网络链接不可用", Toast.LENGTH_SHORT).show();
		}
	}

	public static void setConnect(boolean value) {
		PreferencesUtil.getInstance().setBooleanValueAndCommit("user_connect",
				value);
	}

	public static void setHeartTimes(int value) {
		PreferencesUtil.getInstance().setIntValueAndCommit("heart_times", value);
	}

	public static void setServiceIP(String value) {
		PreferencesUtil.getInstance().setStringValueAndCommit("service_ip",
				value);
	}

	public static void setServicePort(int value) {
		PreferencesUtil.getInstance().setIntValueAndCommit("service_port",
				value);
	}
}
