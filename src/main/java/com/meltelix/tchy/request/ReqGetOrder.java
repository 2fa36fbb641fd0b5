/*
 * Polls one order's status and reports only a change. The order comes from the constructor, either
 * as a full Order or as a new one given just an id. run posts its id with the getOrder data type
 * and compares each returned status with the held order's status. On a change to 1, 2 or 3 it
 * replaces mOrder with the returned order and sends the status itself as the event code.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取订单状态
 * 
 * @see Request
 * 
 */
public class ReqGetOrder extends Request {

	public ReqGetOrder ( Order order ) {
		super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqGetOrder.class.toString () ) );
		mOrder = order;

	}

	public ReqGetOrder ( String orderid ) {
		super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqGetOrder.class.toString () ) );
		// mOrder's initializer runs before this constructor body even though it appears below it,
		// so setOrderid acts on a fresh Order rather than on null.
		mOrder.setOrderid ( orderid );
	}

	private Order mOrder = new Order ();

	public static final int GET_RECEIVE_MSG_SUCCESS = 0x0000EA61;

	public static final int GET_RECEIVE_MSG_FAILD = 0x0000EA62;

	public Order getmOrder () {
		return mOrder;
	}

	public void setmOrder ( Order mOrder ) {
		this.mOrder = mOrder;
	}

	@Override
	public void run () {
		HashMap<String, String> hs = new HashMap<String, String> ();
		hs.put ( "dataType", "getOrder" );
		hs.put ( "orderid", mOrder.getOrderid () );
		String value = getJsonRequestData ( hs );
		HashMap<String, String> map = new HashMap<String, String> ();
		map.put ( "params", value );
		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );

			if (!TextUtils.isEmpty ( result )) {
				JSONObject json = new JSONObject ( result );
				if (!json.isNull ( "orders" )) {
					JSONArray jsonArray = json.optJSONArray ( "orders" );
					for (int i = 0; i < jsonArray.length (); i++) {
						// 初始的订单状态与当前请求的状态相同则不上报，若不相同，则上报
						int currentStatus = Integer.parseInt ( jsonArray.getJSONObject ( i ).getString ( "status" ) );

						// run returns as soon as one entry matches the held status and skips the
						// rest. Because mOrder is replaced on a change, later entries are compared
						// with the new status. For example, a held status 1 and a reply status 2
						// replace mOrder and send event 2.
						if (mOrder.getStatus ().intValue () == currentStatus) {
							return;
						} else {
							switch (currentStatus) {
							// Status 0, and any status above 3, changes nothing and sends no
							// event.
							case 0:

								break;
							case 1: // 等待老师上门
								JSONObject orderObj = jsonArray.getJSONObject ( i );
								mOrder = new Order ( orderObj );
								notifyListener ( 1, this );
								break;
							case 2:// 等待付款
								JSONObject orderObjs = jsonArray.getJSONObject ( i );
								mOrder = new Order ( orderObjs );
								notifyListener ( 2, this );
								break;
							case 3:
								JSONObject orderObjss = jsonArray.getJSONObject ( i );
								mOrder = new Order ( orderObjss );
								notifyListener ( 3, this );
								break;

							default:
								break;
							}
						}

					}

				}

			} else {
				// Only an empty reply reports 2005; a reply without orders sends nothing.
				notifyListener ( 2005, this );
			}

		} catch (Exception e) {
			notifyListener ( Event.EVENT_REQUEST_TIME_OUT, this );
			Log.e ( "===================fail========================" );
			if (e != null) e.printStackTrace ();

		}

	}

}
