package com.meltelix.tchy.common;

/**
 * 里程: metres as kilometres with one decimal, e.g. 12345 gives "12.3".
 */
public class DistanceFormatter {

	public static String format(double metres) {
		return String.format("%.1f", metres / 1000);
	}
}
