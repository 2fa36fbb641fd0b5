package com.meltelix.tchy.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式: the order list's day headers and the notification time.
 */
public class DateUtil {

	public static String formatDay(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String formatTime(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}
}
