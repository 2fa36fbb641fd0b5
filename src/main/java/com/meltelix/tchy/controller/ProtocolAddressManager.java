/*
 * Keeps fixed connection settings as static fields and a single instance that reads the HTTP
 * server address from string resources.
 */
package com.meltelix.tchy.controller;

import com.meltelix.tchy.App;
import com.meltelix.tchy.R;

public class ProtocolAddressManager {

	public static final String SERVER_SOCKET_ADDRESSS = "192.168.0.123";// 本地地址
	public static final int SERVER_SOCKET_PORT = 9527;

	public static final String SERVER_ADDRESS = "http://name.server.example/medou-server-center/domainNameDynamicServlet";

	 public static int clientResourceId = 0;
	 public static int serverResourceId = 0;
	 public static String downloadResTestURL = "";

	public static int CONNECT_TIMES_MAX = 5;
	public static int CONNECT_TIMES_MIN = 1;

	/**
	 * Created during class initialization, which the JVM runs once, so instance() needs no locking
	 * and always returns this object.
	 */
	private static final ProtocolAddressManager mInstance = new ProtocolAddressManager();

	private ProtocolAddressManager() {

	}

	public static ProtocolAddressManager instance() {
		return mInstance;
	}

	/**
	 * http请求的地址(每个请求都发往同一地址, 服务器按dataType区分)
	 */
	public String getProtocolAddress(String key) {
		// The key argument plays no part in the result.
		return App.getInstance().getString(R.string.http_server_url);
	}

	/**
	 * 是否连接测试库
	 **/
	public static boolean isConnectionLocation() {

		return false;
	}
}
