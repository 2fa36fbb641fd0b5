/*
 * Maps the numeric car type of orders and driver data to one of five named constants, through a
 * byte-keyed table that the static block fills once.
 */
package com.meltelix.tchy;

import java.util.HashMap;
import java.util.Map;

/**
 * 车型: 类型值即订单与司机资料中的 carType / appointmentTruckType
 */
public enum CarTypeEnum {

	CAR_TYPE_MINI(1,"小面包车"),
	CAR_TYPE_SMALL(2,"小型货车"),
	CAR_TYPE_LINGHT(3,"轻型货车"),
	CAR_TYPE_MIDSIZE(4,"中型货车"),
	CAR_TYPE_VAN(5,"厢式货车");

	private byte carType;
	private String carName;

	private static final Map<Byte,CarTypeEnum> carMatch = new HashMap<Byte,CarTypeEnum>();
	//初始化静态对应关系Map
	static{
		for(CarTypeEnum t: CarTypeEnum.values()){
			carMatch.put(t.getCarType(), t);
		}
	}

	private CarTypeEnum(int carType,String carName) {
		this.carType = (byte)carType;
		this.carName = carName;
	}

	/**
	 * Returns null for an unknown type.
	 */
	public static CarTypeEnum get(int carType) {
		// The int is cast to byte before the lookup, so values wrap: 257 becomes 1 and finds
		// CAR_TYPE_MINI, while 0 or 6 find nothing.
		return carMatch.get((byte)carType);
	}

	public byte getCarType() {
		return carType;
	}

	public String getCarName() {
		return carName;
	}
}
