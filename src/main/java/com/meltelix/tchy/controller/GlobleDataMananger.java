/*
 * Process-wide holder of mutable state shared between screens. A lazily created singleton exposes
 * public fields for the two reservation order lists, the current free order, quotes per key, and
 * several flags. The fields have no locking, so all threads read and write the same objects
 * directly.
 */
package com.meltelix.tchy.controller;

import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.Order;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局数据管理类
 */
public class GlobleDataMananger {
	
	private static GlobleDataMananger mInstance;

	private GlobleDataMananger() {
		
	}

	public static GlobleDataMananger instance() {
		// The check and the creation both happen under the class lock, so concurrent first calls
		// still create one instance.
		synchronized (GlobleDataMananger.class) {
			if (mInstance == null) {
				mInstance = new GlobleDataMananger();
			}
			return mInstance;
		}
	}
	
	/**是否选择地址*/
	public boolean isChoosedAddress = false;
	
	/** 程序版本号 */
	public double versionName = 0;
	
	/**
	 * 可以同时预约发单的最多订单数
	 */
	public static final int MAX_RESERVE_ORDER = 3;
	
	/**
	 * 需要等待接单的预约订单 
	 */
	public ArrayList<Order> mReserveWaitingAcceptorOrderList = new ArrayList<Order>();
	/**
	 * 已经被接单的预约订单 
	 */
	public ArrayList<Order> mReserveAcceptedOrderList = new ArrayList<Order>();
	
	/** 当前的免费订单(orderid为""表示没有) */
	public Order mFreeOrder = new Order();

	/**订单报价列表*/
	public HashMap<String, ArrayList<IData>> mapOrderBargain = new HashMap<String, ArrayList<IData>>();

	/**是否已向服务器发送版本号*/
	public boolean isSendVersionNum2Server = false;
	
	/**显示宽度*/
	public int mDisplayWidth;
}
