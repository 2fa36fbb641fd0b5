package com.meltelix.tchy.util;

import com.meltelix.tchy.common.DistanceFormatter;
import com.meltelix.tchy.module.TruckType;

/**
 * The order form's price: the truck's start price, plus its price per kilometre for each started kilometre
 * beyond the start mileage, as the server counts it.
 */
public class PriceUtil {

	/** Set to 0 when an order is submitted. */
	public static int submitState;

	/** Kilometres rounded up to whole ones, as the form checks them (0 for none, 101 and more for too far). */
	public static double roundDistance(double kilometres) {
		return DistanceFormatter.roundKilometers(kilometres);
	}

	/** The price for this truck over these metres; 0 without a truck or a distance. */
	public static int calculatePrice(TruckType truckType, double metres) {
		if (truckType == null || metres <= 0) {
			return 0;
		}
		return truckType.getStartPrice() + DistanceFormatter.calcOverMileagePrice(truckType, metres);
	}
}
