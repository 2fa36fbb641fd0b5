package com.meltelix.tchy.util;

import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Places and distances as the order screens show them.
 */
public class DistanceFormatter {

	/** 订单里程: the order's mileage as kilometres, e.g. "12.3公里". */
	public static String format(Order order) {
		return com.meltelix.tchy.common.DistanceFormatter.format(order.getOrderMeliage()) + "公里";
	}

	/** The places shown under the centre of the place chooser; no screen records any, so the list is empty. */
	public static List<PlaceInfo> getNearbyPlaces() {
		return new ArrayList<PlaceInfo>();
	}
}
