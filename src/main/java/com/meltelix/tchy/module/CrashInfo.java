/*
 * A mutable holder pairing a mobile number with a crash message. Both stay null until their
 * setters are called.
 */
package com.meltelix.tchy.module;

public class CrashInfo {
	private String mobileNumber;
	private String crashMsg;

	public String getCrashMsg() {
		return crashMsg;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setCrashMsg(String crashMsg) {
		this.crashMsg = crashMsg;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
}
