/*
 * Checked exception that carries an integer category code next to its message; the code is meant
 * to be one of the constants below and is appended to the toString output.
 */
package com.meltelix.tchy.crash;

public class CoreException extends Exception {

	private static final long serialVersionUID = 1L;
	/*
	 * 程序内部异常
	 * 超时异常
	 * 内存异常*/
	public static final int EXCEPTION = 0;
	public static final int TIME_TIMEOUT = 1;
	public static final int OUT_OFMEMERRY = 2;
	public static final int IO_ERROR=3;
	public static final int THREAD_INTERRUPTED=4;
	
	/**
	 * Stays 0, the EXCEPTION value, when the no-argument constructor is used.
	 */
	private int msgType;
	

	public CoreException() {
		super();
	}

	public CoreException(int msgType,String err) {
		super(err);
		this.msgType = msgType;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder(super.toString());
		stringBuilder.append(", msgType = ").append(msgType);
		return stringBuilder.toString();
	}
}
