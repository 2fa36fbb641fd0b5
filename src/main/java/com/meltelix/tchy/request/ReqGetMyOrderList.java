/*
 * Loads one page of the user's orders into orderList and reports the outcome through listeners.
 * The fields are set either by the five-argument constructor or by the setters after the empty
 * one, and run copies them into the request map. Each element of the reply's orders array becomes
 * an Order appended to orderList, and 2013 is sent once all are parsed.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的订单列表
 */
public class ReqGetMyOrderList extends Request {

	/** 用户id */
	private String userid;
	/** 登录用户的类别 */
	private String usertype;
	/** 页码 */
	private int pageno;
	/** 每页数量 */
	private int pagesize;
	/** 订单状态码 */
	private String status;

	public String getUserid () {
		return userid;
	}

	public void setUserid ( String userid ) {
		this.userid = userid;
	}

	public String getUsertype () {
		return usertype;
	}

	public void setUsertype ( String usertype ) {
		this.usertype = usertype;
	}

	public int getPageno () {
		return pageno;
	}

	public void setPageno ( int pageno ) {
		this.pageno = pageno;
	}

	public int getPagesize () {
		return pagesize;
	}

	public void setPagesize ( int pagesize ) {
		this.pagesize = pagesize;
	}

	public String getStatus () {
		return status;
	}

	public void setStatus ( String status ) {
		this.status = status;
	}

	// 订单列表
	private List<IData> orderList = new ArrayList<IData> ();

	/**
	 * run reads the fields only when it executes, so with this constructor the setters must be
	 * called before the request runs.
	 */
	public ReqGetMyOrderList () {
		super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqGetOrder.class.toString () ) );
	}

	public ReqGetMyOrderList ( String userid, String usertype, int pageno, int pagesize, String ordertype ) {
		super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqGetOrder.class.toString () ) );
		this.userid = userid;
		this.usertype = usertype;
		this.pageno = pageno;
		this.pagesize = pagesize;
		// The ordertype argument is stored as status and sent under the status key.
		this.status = ordertype;
	}

	public List<IData> getOrderList () {
		return orderList;
	}

	public void setOrderList ( List<IData> orderList ) {
		this.orderList = orderList;
	}

	@Override
	public void run () {
		HashMap<String, String> map = new HashMap<String, String> ();
		HashMap<String, String> hs = new HashMap<String, String> ();
		hs.put ( "dataType", RequestType.GET_MY_ORDERS );
		hs.put ( "userid", userid );
		hs.put ( "usertype", usertype );
		hs.put ( "status", status );
		// The page numbers are sent as decimal strings; for example, page 2 of size 10 is sent as
		// 2 and 10.
		hs.put ( "pageno", pageno + "" );
		hs.put ( "pagesize", pagesize + "" );
		String value = getJsonRequestData ( hs );
		map.put ( "params", value );
		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );
			if (!TextUtils.isEmpty ( result )) {
				JSONObject json = new JSONObject ( result );

				// total is read as a string and parsed. A missing or non-numeric total throws and
				// skips both branches, and the outer catch reports the timeout event. A total of 0
				// reports 2013 with an empty list.
				if (Integer.parseInt ( json.getString ( "total" ) ) < 1) {// 没有记录
					notifyListener ( 2013, this );
				} else if (!json.isNull ( "orders" )) {// 有订单
					try {
						JSONArray arr = json.getJSONArray ( "orders" );
						for (int i = 0; i < arr.length (); i++) {
							JSONObject jOrder = arr.getJSONObject ( i );
							Order order = new Order ( jOrder );

							orderList.add ( order );
						}
						notifyListener ( 2013, this );
						return;
					} catch (JSONException e) {
						// A parse failure partway through reports 2014, but the orders parsed
						// before it remain in orderList.
						notifyListener ( 2014, this );
						Log.e ( "===================fail========================" );
						if (e != null) e.printStackTrace ();
					}
				}

			}

		} catch (Exception e) {
			notifyListener ( Event.EVENT_REQUEST_TIME_OUT, this );
			Log.e ( "===================fail========================" );
			if (e != null) e.printStackTrace ();
		}
	}

}
