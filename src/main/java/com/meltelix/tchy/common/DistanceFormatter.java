package com.meltelix.tchy.common;

import com.meltelix.tchy.module.TruckType;

/**
 * 里程: metres as kilometres with one decimal, e.g. 12345 gives "12.3".
 */
public class DistanceFormatter {

	public static String format(double metres) {
		return String.format("%.1f", metres / 1000);
	}

	/** Kilometres rounded up to whole ones, e.g. 10.3 gives 11; less than none is 0. */
	public static int roundKilometers(double kilometres) {
		return kilometres <= 0 ? 0 : (int) Math.ceil(kilometres);
	}

	/** The price of the kilometres beyond the truck's start mileage, over these metres. */
	public static int calcOverMileagePrice(TruckType truckType, double metres) {
		return roundKilometers(metres / 1000.0 - truckType.getStartMileage()) * truckType.getPrice();
	}
}
