/*
 * Fetches the user's frequently used addresses and stores them as a SearchResponseData for
 * listeners to read. The caller supplies the complete params string, and run posts it unchanged.
 * paserSortData and paserItemSortsData then parse the reply's total and its address array. The
 * result is stored with setSearchResponseData before 2001 is sent, so a listener can call
 * getSearchResponseData inside its callback.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.model.AddressDTO;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.SearchResponseData;
import com.meltelix.tchy.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户 常去地址
 * 
 */
public class ReqGetAddress extends Request {

	/** 请求参数 */
	private String params;

	private SearchResponseData mSearchResponseData;

	/**
	 * @param params
	 *            请求参数
	 */
	public ReqGetAddress ( String params ) {
		// The endpoint is resolved with ReqSearchData's class key, so this request posts to the
		// same address as that one.
		super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqSearchData.class.toString () ) );
		this.params = params;

	}

	public SearchResponseData getSearchResponseData () {
		return mSearchResponseData;
	}

	public void setSearchResponseData ( SearchResponseData mSearchResponseData ) {
		this.mSearchResponseData = mSearchResponseData;
	}

	@Override
	public void run () {
		HashMap<String, String> map = new HashMap<String, String> ();
		// params must already be the serialized request body; it is not passed through
		// getJsonRequestData here.
		map.put ( "params", params );
		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );
			if (!TextUtils.isEmpty ( result )) {
				JSONObject json = new JSONObject ( result );
				SearchResponseData strd = new SearchResponseData ();
				// A null or missing total becomes the string 0.
				strd.setTotal ( json.isNull ( "total" ) ? "0" : json.getString ( "total" ) );
				strd.setList ( paserSortData ( json ) );
				setSearchResponseData ( strd );
				notifyListener ( 2001, this );
			} else {
				// An empty reply reports 2002; a malformed reply throws inside the try and reports
				// the timeout event instead.
				notifyListener ( 2002, this );
			}
		} catch (Exception e) {
			notifyListener ( Event.EVENT_REQUEST_TIME_OUT, this );
			if (e != null) e.printStackTrace ();
		}
	}

	/**
	 * 解析地址列表数据
	 * 
	 * @param json
	 * @return
	 */
	private List<IData> paserSortData ( JSONObject json ) {
		List<IData> istd = null;
		try {
			istd = new ArrayList<IData> ();
			// optJSONArray returns null when address is missing or not an array; the length call
			// then throws, the catch swallows it, and the method returns the empty list created
			// above rather than null.
			JSONArray optJSONArray = json.optJSONArray ( "address" );
			for (int i = 0; i < optJSONArray.length (); i++) {
				istd.add ( paserItemSortsData ( optJSONArray.getJSONObject ( i ) ) );
			}
			return istd;
		} catch (Exception e) {
			if (e != null) e.printStackTrace ();
		}
		return istd;
	}

	private AddressDTO paserItemSortsData ( JSONObject json ) {

		AddressDTO idst = new AddressDTO ();

		// Each missing or null field becomes an empty string; if a getString call throws, the
		// fields set before it are kept and the rest stay at AddressDTO's defaults.
		try {
			idst.setAddress ( json.isNull ( "address" ) ? "" : json.getString ( "address" ) );
			idst.setState ( json.isNull ( "state" ) ? "" : json.getString ( "state" ) );
			idst.setUserid ( json.isNull ( "userid" ) ? "" : json.getString ( "userid" ) );
			idst.setAddressid ( json.isNull ( "addressid" ) ? "" : json.getString ( "addressid" ) );
			idst.setIsdefault ( json.isNull ( "isdefault" ) ? "" : json.getString ( "isdefault" ) );
			idst.setCounty ( json.isNull ( "county" ) ? "" : json.getString ( "county" ) );
			idst.setCity ( json.isNull ( "city" ) ? "" : json.getString ( "city" ) );
			idst.setIsvalid ( json.isNull ( "isvalid" ) ? "" : json.getString ( "isvalid" ) );

		} catch (JSONException e) {
			if (e != null) e.printStackTrace ();
		}
		return idst;
	}

}
