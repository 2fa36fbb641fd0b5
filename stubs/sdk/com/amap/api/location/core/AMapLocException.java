// Stand-in for the AMap location SDK's AMapLocException (the real SDK can't be had here): the error state of a
// fix, error code 0 when the fix is good.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	/** No error: the stand-in's device always has a fix. */
	public AMapLocException() {
		errorCode = 0;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
