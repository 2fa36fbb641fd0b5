/*
 * Process-wide static request attributes (version, scode, pcode, cs), each with a getter and
 * setter and a built-in default. A setter replaces the value for every later reader in the
 * process, and nothing here synchronizes access or marks the fields volatile.
 */
package com.meltelix.tchy.request;

public class PAttributes{
	private static String mVersion = "1.00";
	private static String mScode = "acme.client";
	private static String mPcode = "acme";
	private static int mCs = 162;
	
	public static String getVersion() {
		return mVersion;
	}

	public static void setVersion(String version) {
		PAttributes.mVersion = version;
	}

	public static String getScode() {
		return mScode;
	}

	public static void setScode(String scode) {
		PAttributes.mScode = scode;
	}

	public static String getPcode() {
		return mPcode;
	}

	public static void setPcode(String pcode) {
		PAttributes.mPcode = pcode;
	}

	public static int getCs() {
		return mCs;
	}

	public static void setCs(int cs) {
		PAttributes.mCs = cs;
	}
	
}
