/*
 * Static flag that callers clear with setProcessFlag; starting a DelayedUtil thread sets it back
 * to true after delayTime milliseconds.
 */
package com.meltelix.tchy.utils;

/**
 * 延迟工具类
 */
public class DelayedUtil extends Thread {

	public static volatile boolean processFlag = true;
	private int delayTime;

	public DelayedUtil(int delayTime) {
		this.delayTime = delayTime;
	}

	public synchronized static boolean getProcessFlag() {
		return processFlag;
	}

	public synchronized static void setProcessFlag() {
		processFlag = false;
	}

	@Override
	public void run() {
		try {
			sleep(delayTime); // 延迟结束后恢复处理
			processFlag = true;
		} catch (Exception e) {
			// Reached if sleep fails, for example when interrupted or given a negative delay, and
			// then the flag stays false.
			e.printStackTrace();
		}
	}

}
