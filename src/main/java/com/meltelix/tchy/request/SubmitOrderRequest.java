package com.meltelix.tchy.request;

import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;

import java.util.ArrayList;

/**
 * 下订单 (4/3000) for the order form's order, in the main program's body (LogicSocketRequest.sendOrder): the
 * start's contact sends, the end's receives; push type, appointment, truck type, city, start, end, way points,
 * services and remark.
 */
public class SubmitOrderRequest {

	public static MessageOutputStream create(Order order, int cityId) {
		PlaceInfo start = order.getStartPlaceInfo();
		PlaceInfo end = order.getEndPlaceInfo();
		ArrayList<OrderWays> ways = ways(order);
		int truckType = order.getOrderTruckType().getCartType();
		return LogicSocketRequest.sendOrder(start.getContactMan(), start.getContactPhone(), end.getContactMan(),
				end.getContactPhone(), order.getOrderPushType(), order.getAppointmentTime(), truckType, 0, cityId,
				start.getProvince(), start.getCity(), start.getDistrict(), start.getAddress(),
				String.valueOf(start.getLat()), String.valueOf(start.getLng()), end.getProvince(), end.getCity(),
				end.getDistrict(), end.getAddress(), String.valueOf(end.getLat()), String.valueOf(end.getLng()),
				ways.size(), ways, truckType, order.getOrderService(),
				order.getOrderRemark() == null ? "" : order.getOrderRemark());
	}

	/** The order's city id; 广州's (440100) when the order has none, as the form submits it. */
	static int cityId(Order order) {
		return order.getCity() == null || order.getCity().getId() == null ? 440100
				: Integer.valueOf(order.getCity().getId());
	}

	static ArrayList<OrderWays> ways(Order order) {
		ArrayList<OrderWays> ways = new ArrayList<OrderWays>();
		if (order.getWaysPlaceInfos() != null) {
			for (PlaceInfo place : order.getWaysPlaceInfos()) {
				OrderWays way = new OrderWays();
				way.setPointProvice(place.getProvince());
				way.setPointCity(place.getCity());
				way.setPointDirect(place.getDistrict());
				way.setPointAddress(place.getAddress());
				way.setPointLatitude(String.valueOf(place.getLat()));
				way.setPointLongitude(String.valueOf(place.getLng()));
				way.setPointContactName(place.getContactMan());
				way.setPointContactMobileNum(place.getContactPhone());
				ways.add(way);
			}
		}
		return ways;
	}
}
