package com.meltelix.tchy.request;

import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.request.InternalSocketRequest;

import java.util.ArrayList;

/**
 * 计算运价 (0/1001) for the order form's order, in the main program's body (InternalSocketRequest.calculation):
 * truck type, city, start, way points, end.
 */
public class PriceRequest {

	public static MessageOutputStream create(Order order) {
		ArrayList<OrderWays> ways = SubmitOrderRequest.ways(order);
		return InternalSocketRequest.calculation(order.getOrderTruckType().getCartType(), SubmitOrderRequest.cityId(order),
				String.valueOf(order.getStartPlaceInfo().getLat()), String.valueOf(order.getStartPlaceInfo().getLng()),
				ways.size(), ways, String.valueOf(order.getEndPlaceInfo().getLat()),
				String.valueOf(order.getEndPlaceInfo().getLng()));
	}
}
