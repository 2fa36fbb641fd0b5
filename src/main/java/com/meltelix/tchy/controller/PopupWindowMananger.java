/*
 * Holds a lazily created, lock-guarded shared instance and has no other members.
 */
package com.meltelix.tchy.controller;

/**
 * 重叠窗口处理类
 * 
 */
public class PopupWindowMananger {
	private static PopupWindowMananger mInstance = null;

	private PopupWindowMananger() {}

	public static PopupWindowMananger instance() {
		synchronized (PopupWindowMananger.class) {
			if (mInstance == null) {
				mInstance = new PopupWindowMananger();
			}

			return mInstance;
		}
	}
}
