/*
 * Computes a trip price from a vehicle type and a distance using four per-type tariffs. Each
 * tariff is a flat starting price that covers a base distance, plus a per-kilometre charge beyond
 * it.
 */
package com.meltelix.tchy.model;

import com.meltelix.tchy.common.ConstantInfos;

public class CalculatePriceModel {

	// 微型车起步价
	public static double macroCarBasicPrice = 45;
	// 小车起步价
	public static double littleCarBasicPrice = 65;
	// 中型车起步价
	public static double middleCarBasicPrice = 150;
	// 大车起步价
	public static double largeCarBasicPrice = 220;
	
	// 微型车每公里价格
	public static double macroCarUnitPrices = 4;
	// 小车每公里价格
	public static double littleCarUnitPrices = 5;
	// 中型车每公里价格
	public static double middleCarUnitPrices = 8;
	// 大车公里价格
	public static double largeCarUnitPrices = 8;
	
	// 微型车超过公里数
	public static double minMacroCarDistance = 10;
	// 小车超过公里数
	public static double minLittleCarDistance = 10;
	// 中型车超过公里数
	public static double minMiddleCarDistance = 15;
	// 大车超过公里数
	public static double minLargeCarDistance = 15;
	

	/**
	 * The tariff fields are public and non-final, so changing them alters every later call. A type
	 * matching none of the four constants leaves all three values at zero and yields 0.
	 */
	public static double caculatePrice(String carType,double distance){
		double basicPrice=0;
		double minDistance=0;
		double carUnitPrice=0;
		if (ConstantInfos.CAR_TYPE_MICRO
				.equals(carType)) {
			basicPrice = macroCarBasicPrice;
			minDistance = minMacroCarDistance;
			carUnitPrice = macroCarUnitPrices;
		} else if (ConstantInfos.CAR_TYPE_LITTLE
				.equals(carType)) {
			basicPrice = littleCarBasicPrice;
			minDistance = minLittleCarDistance;
			carUnitPrice = littleCarUnitPrices;
		} else if (ConstantInfos.CAR_TYPE_MIDDLE
				.equals(carType)) {
			basicPrice = middleCarBasicPrice;
			minDistance = minLargeCarDistance;
			carUnitPrice = middleCarUnitPrices;
		} else if (ConstantInfos.CAR_TYPE_LARGE
				.equals(carType)) {
			basicPrice = largeCarBasicPrice;
			minDistance = minMiddleCarDistance;
			carUnitPrice = largeCarUnitPrices;
		}
		double resultPrice = basicPrice;
		// Extra distance is rounded up to whole kilometres: a little car over 12.3 km costs 65 +
		// ceil(2.3) × 5 = 65 + 15 = 80, and at exactly 10 km it costs 65.
		if (distance > minDistance) {
			resultPrice = resultPrice
					+ Math.ceil(distance - minDistance)
					* carUnitPrice;
		}
		return resultPrice;
	}
}
