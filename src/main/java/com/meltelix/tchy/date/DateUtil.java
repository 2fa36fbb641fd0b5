package com.meltelix.tchy.date;

import com.meltelix.tchy.util.DateUtils;

import java.util.Date;

/**
 * An order's appointment time as it is sent, e.g. "2015-06-01 08:30:00" (the main program's DateUtils).
 */
public class DateUtil {

	public static String format(Date date) {
		return DateUtils.format(date);
	}
}
