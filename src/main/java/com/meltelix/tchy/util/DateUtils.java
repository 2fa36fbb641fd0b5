package com.meltelix.tchy.util;

import com.meltelix.tchy.utils.Utility;

import java.util.Date;

/**
 * Dates as the screens show them.
 */
public class DateUtils {

	/** e.g. "2015-06-01 08:30:00" (the main program's Utility.convertDate2String) */
	public static String format(Date date) {
		return Utility.convertDate2String(date);
	}
}
