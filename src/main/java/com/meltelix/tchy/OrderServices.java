package com.meltelix.tchy;

/**
 * The names of the services selected in an order (a bit mask), "/" between them.
 */
public class OrderServices {

	public static String getName(int services) {
		return OtherServicesEnum.getOtherServicesStr(services);
	}
}
