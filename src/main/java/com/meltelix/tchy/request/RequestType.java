/*
 * Holds a string constant naming the server's "getMyOrders" data type.
 */
package com.meltelix.tchy.request;

public class RequestType {
	

	/**
	 * 查询我的订单
	 */
	public static String GET_MY_ORDERS = "getMyOrders";
	
	
}
