/*
 * A checked exception that carries an int msgType code alongside the usual message, taken from the
 * constants below. Constructors without a type leave the code at 0, which matches none of the
 * constants. toString appends the code, so it appears in logs.
 */
package com.meltelix.tchy.net;

/**
 * 网络连接异常
 */
public class NetworkConnectionException extends Exception {
	/**
	 * Codes 1–7 cover connection and preference conditions and are kept apart from the 1000-range
	 * HTTP codes.
	 */
	public static final int MSG_MALFORMED_URL = 1;
	public static final int MSG_NETWORK_UNAVAILABLE = 2;
	public static final int MSG_NETWORK_CONNECTED_FAIL = 3;
	public static final int MSG_NETWORK_UNKNOWN_HOST = 4;
	public static final int MSG_NETWORK_TIME_OUT = 5;
	public static final int MSG_PREFS_NETWORK_SWITCHER_CLOSED = 6;
	public static final int MSG_PREFS_WIFI_ONLY_UNAVAILABLE = 7;

	public static final int MSG_HTTP_CLIENT_EXCEPTION = 1001;
	public static final int MSG_HTTP_SERVER_EXCEPTION = 1002;
	public static final int MSG_HTTP_REDIRECTION_EXCEPTION = 1003;

	private static final long serialVersionUID = -8058742813492735956L;

	/**
	 * Stays 0 unless a typed constructor or setMsgType sets it.
	 */
	private int msgType;

	public NetworkConnectionException() {
		super();
	}

	public NetworkConnectionException(int type) {
		super();
		msgType = type;
	}

	public NetworkConnectionException(String message) {
		super(message);
	}

	public NetworkConnectionException(int type, String message) {
		super(message);
		this.msgType = type;
	}

	public int getMsgType() {
		return msgType;
	}

	/**
	 * Lets a caught exception be retagged with a different code before it is rethrown or reported.
	 */
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	@Override
	public String toString() {
		return super.toString() + ", msgType = " + msgType;
	}
}
