package com.meltelix.tchy.util;

import com.meltelix.tchy.module.Order;

/**
 * 订单里程: the order's mileage as kilometres, e.g. "12.3公里".
 */
public class DistanceFormatter {

	public static String format(Order order) {
		return com.meltelix.tchy.common.DistanceFormatter.format(order.getOrderMeliage()) + "公里";
	}
}
