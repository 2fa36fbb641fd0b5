/*
 * Asks the server for vehicles around a user's position and collects them as PeripheryCar objects.
 * run() builds a "findUserLocation" JSON body and posts it through NetUtil. On flag 0 it parses
 * the "userLocation" array into resultList and notifies listeners with 1031. Other flags, a null
 * body, JSON errors and NetworkConnectionException report 1032. Listeners read the vehicles
 * through getResultList() after the 1031 event.
 */
package com.meltelix.tchy.request;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.exception.ContextIsNull;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.model.PeripheryCar;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.net.NetworkConnectionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询周边车辆
 */
public class ReqPeripheryCar extends Request {

	/**
	 * Request inputs, sent in the "userLocation" object under the lower-case keys userid,
	 * usertype, longitude and latitude.
	 */
	private int userId;
	private int userType;
	private double longitude;
	private double latitude;
	/**
	 * Filled by parseJson; it starts empty, so listeners see an empty list if parsing never ran.
	 */
	private List<PeripheryCar> resultList = new ArrayList<PeripheryCar>();

	public ReqPeripheryCar(int userId, int userType, double longitude, double latitude) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqPeripheryCar.class.toString()));
		this.userId = userId;
		this.userType = userType;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> mapParameter = new HashMap<String, String>();
			JSONObject paramsRequst = new JSONObject();
			paramsRequst.put("dataType",
					"findUserLocation");
			JSONObject param = new JSONObject();

			param.put("userid", userId);
			param.put("usertype", userType);
			param.put("longitude", longitude);
			param.put("latitude", latitude);

			paramsRequst.put("userLocation",
					param);

			mapParameter.put("params", paramsRequst.toString());
			// The body is wrapped as {"dataType":"findUserLocation","userLocation":{...}} and sent
			// as the single form field "params".
			String result = NetUtil.getHttpPostResponseContentWithParameter(this, mapParameter);
			if(result != null)
			{
				Log.e(result);
				// A body that is not JSON is printed and reported as 1032.
				try {
					JSONObject jsonObj = new JSONObject(result);
					// optInt returns 0 when "flag" is missing or not numeric, so a body without a
					// flag takes the success branch and then depends on "userLocation" being
					// present.
					int resultCode = jsonObj.optInt("flag");
					if(resultCode == 0)
					{
						// Throws when "userLocation" is absent or not an array; the JSONException
						// catch below then reports 1032.
						JSONArray jsonUserLocationArray = jsonObj.getJSONArray("userLocation");
						parseJson(jsonUserLocationArray);
						this.notifyListener(1031, this);
					}else
					{
						this.notifyListener(1032, this);
					}

				} catch (JSONException e) {
					this.notifyListener(1032, this);
					if(e!=null){
						e.printStackTrace();
					}
				}
			}else{
				// A null body from NetUtil is reported as the same failure event as a server-side
				// error.
				this.notifyListener(1032, this);
			}

		} catch (NetworkConnectionException e){
			this.notifyListener(1032,this);
			if(e!=null){
				e.printStackTrace();
			}
		} catch (IOException e) {
			// IOException, ContextIsNull and other exceptions are only printed, so listeners get
			// no event on these paths.
			if(e!=null){
				e.printStackTrace();
			}
		} catch (ContextIsNull contextIsNull) {
			if(contextIsNull!=null){
				contextIsNull.printStackTrace();
			}
		} catch (Exception e){
			if(e!=null){
				e.printStackTrace();
			}
		}

	}

	/**
	 * 解析服务器返回的周边车辆列表
	 * 
	 * @param jsonArray
	 * @throws JSONException
	 */
	public void parseJson(JSONArray jsonArray) throws JSONException {
		// Appends to resultList without clearing it, so running the same request twice keeps the
		// vehicles from both runs.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonPeripheryCar = jsonArray.getJSONObject(i);
			// optString gives "" and optDouble gives NaN for missing fields, so one incomplete
			// entry still yields a PeripheryCar instead of an exception.
			PeripheryCar peripheryCar = new PeripheryCar(
					jsonPeripheryCar.optString("userAlias"),
					jsonPeripheryCar.optString("plateNo"),
					jsonPeripheryCar.optDouble("longitude"),
					jsonPeripheryCar.optDouble("latitude")
			);
			resultList.add(peripheryCar);

		}
	}

	public List<PeripheryCar> getResultList() {
		return resultList;
	}

	/**
	 * Replaces the list that later parseJson calls append to.
	 */
	public void setResultList(List<PeripheryCar> resultList) {
		this.resultList = resultList;
	}

}
