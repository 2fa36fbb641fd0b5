/*
 * Reports whether external storage is mounted read-write; a read-only mount counts as unavailable.
 */
package com.meltelix.tchy.utils;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtil {

	/** 外部存储是否可读写 */
	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
