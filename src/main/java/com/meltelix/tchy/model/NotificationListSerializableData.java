/*
 * Holds an order id and a list of notification items; the setter refills the existing list in
 * place.
 */
package com.meltelix.tchy.model;

import java.util.ArrayList;
import java.util.List;

public class NotificationListSerializableData implements IData{

	/**通知列表*/
	public List<IData> notificationList = new ArrayList<IData>();
	/**订单ID*/
	public String orderid;
	/**
	 * 获取通知列表
	 */
	public List<IData> getNotificationList() {
		return notificationList;
	}
	/**
	 * 设置通知列表
	 */
	public void setNotificationList(List<IData> notificationList) {
		// Clears before copying, so passing in the list returned by getNotificationList empties
		// it.
		this.notificationList.clear();
		this.notificationList.addAll(notificationList);
	}
	
}
