package com.meltelix.tchy.model;

/**
 * There is no no-arg constructor. All four fields stay public and can be changed after
 * construction.
 */
public class OrderItemData implements  IData{

	/**出行时间*/
	public String serveiceTime;
	
	/**出发地*/
	public String startPlace;
	
	/**目的地*/
	public String endPlace;
	
	/**订单状态*/
	public String status;

	/**
	 * 初始化订单Item
	 * @param serveiceTime
	 * @param startPlace
	 * @param endPlace
	 * @param status
	 */
	public OrderItemData(String serveiceTime, String startPlace,
			String endPlace,String status) {
		this.serveiceTime = serveiceTime;
		this.startPlace = startPlace;
		this.endPlace = endPlace;
		this.status = status;
	}
	
}
