/*
 * A nearby vehicle fixed at construction: the driver's alias, plate number and position, with
 * longitude passed before latitude; it offers no getters.
 */
package com.meltelix.tchy.model;

/**
 * 附近的车辆(ReqPeripheryCar解析)
 */
public class PeripheryCar implements IData {

	private String userAlias;// 司机的推送别名
	private String plateNo;// 车牌号
	private double longitude;
	private double latitude;

	public PeripheryCar(String userAlias, String plateNo, double longitude, double latitude) {
		this.userAlias = userAlias;
		this.plateNo = plateNo;
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
