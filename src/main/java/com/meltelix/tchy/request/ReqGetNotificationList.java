/*
 * Fetches one order by id and tells listeners whether it is still inviting a teacher. run posts
 * the id with the getOrder data type and resets notificationData to this order id with an empty
 * notificationList. It then sends one event for each entry of the reply's orders array. For status
 * 0 it first stores that entry's user through setUserDTO and sends 2011; for any other status it
 * sends 2012.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.model.NotificationListSerializableData;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request to get notification list in notice page
 * 
 * @see Request
 * 
 */
public class ReqGetNotificationList extends Request {

	public ReqGetNotificationList ( String orderid ) {
		super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqGetNotificationList.class.toString () ) );
		this.orderid = orderid;
	}

	private String orderid;

	NotificationListSerializableData notificationData = new NotificationListSerializableData ();

	public static final int GET_RECEIVE_MSG_SUCCESS = 0x0000EA61;

	public static final int GET_RECEIVE_MSG_FAILD = 0x0000EA62;

	// 执行的老师类
	User userDTO = new User ();

	@Override
	public void run () {
		HashMap<String, String> hs = new HashMap<String, String> ();
		hs.put ( "dataType", "getOrder" );
		hs.put ( "orderid", orderid );
		String value = getJsonRequestData ( hs );
		HashMap<String, String> map = new HashMap<String, String> ();
		map.put ( "params", value );
		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );

			if (!TextUtils.isEmpty ( result )) {
				JSONObject json = new JSONObject ( result );

				notificationData.orderid = orderid;
				// Clearing happens before the orders check, so a reply without orders still leaves
				// the list empty.
				notificationData.notificationList.clear ();

				if (!json.isNull ( "orders" )) {
					JSONArray jsonArray = json.optJSONArray ( "orders" );

					for (int i = 0; i < jsonArray.length (); i++) {
						// 订单状态
						String currentStatus = jsonArray.getJSONObject ( i ).getString ( "status" );
						// The status is compared as a string; a reply with several orders sends
						// several events, in array order.
						if (currentStatus.equals ( "0" )) { // 正在邀请老师
							JSONObject userObject = jsonArray.getJSONObject ( i ).getJSONObject ( "user" );
							// This local shadows the userDTO field; the setter call is what makes
							// the parsed user visible through getUserDTO before 2011 is sent.
							User userDTO = new User ( userObject );
							setUserDTO ( userDTO );
							notifyListener ( 2011, this );
						} else if (!currentStatus.equals ( "0" )) {

							notifyListener ( 2012, this );
						}

					}

				}

			} else {
				// An empty reply reports 2012, while a non-empty reply with no orders sends
				// nothing.
				notifyListener ( 2012, this );
			}

		} catch (Exception e) {
			notifyListener ( Event.EVENT_REQUEST_TIME_OUT, this );
			Log.e ( "===================fail========================" );
			if (e != null) e.printStackTrace ();

		}

	}

	public NotificationListSerializableData getNotificationData () {
		return notificationData;
	}

	public void setNotificationData ( NotificationListSerializableData notificationData ) {
		this.notificationData = notificationData;
	}

	public User getUserDTO () {
		return userDTO;
	}

	public void setUserDTO ( User userDTO ) {
		this.userDTO = userDTO;
	}

}
