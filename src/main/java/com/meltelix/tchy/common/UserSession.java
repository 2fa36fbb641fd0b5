/*
 * Holds the signed-in user's profile and location in static fields and mirrors several of them
 * into SharedPreferenceManager so they survive a restart. init reloads username, userid, city,
 * address, alias, tag and both address histories, and must run before those getters are relied on.
 * Their setters write the new value to preferences. Latitude, longitude, weixin, qq, picture, call
 * and the normal address live only in memory and reset when the process restarts. The two address
 * histories are newest-first LinkedLists, written as JSON arrays by buildJsonArray and read back
 * by parseUeAddressData.
 */
package com.meltelix.tchy.common;

import android.text.TextUtils;

import com.meltelix.tchy.controller.SharedPreferenceManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.model.PlaceInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loginUserInfo: User Session
 */
public class UserSession
{
	private static double latitude = 0;
	private static double longitude = 0;
	private static String city = "";
	private static String district = "";
	private static String address = "";
	private static String username = "";
	private static int userid = 0;
	private static String userAlias = "";
	private static String userTag = "";
	private static String weixin = "";
	private static String qq = "";

	/**
	 * Both lists start empty, so their getters never return null before init. init replaces both
	 * lists with newly parsed ones, so list references obtained earlier no longer reflect later
	 * additions.
	 */
	private static LinkedList<PlaceInfo> sendCargoStartAddress = new LinkedList<PlaceInfo>();
	private static LinkedList<PlaceInfo> sendCargoEndAddress = new LinkedList<PlaceInfo>();

	public static String getWeixin() {
		return weixin;
	}

	public static void setWeixin(String weixin) {
		UserSession.weixin = weixin;
	}

	public static String getQq() {
		return qq;
	}

	public static void setQq(String qq) {
		UserSession.qq = qq;
	}

	/**
	 * Must run once SharedPreferenceManager is usable; keys never stored come back as whatever its
	 * getters return by default.
	 */
	public static void init()
    {
        username        = SharedPreferenceManager.instance().getString("username");
        userid          = SharedPreferenceManager.instance().getInt("userid");
        city            = SharedPreferenceManager.instance().getString("city");
        address         = SharedPreferenceManager.instance().getString("address");
		userAlias 		= SharedPreferenceManager.instance().getString("userAlias");
		userTag			= SharedPreferenceManager.instance().getString("userTag");
		// A stored history that fails to parse yields an empty or shortened list instead of an
		// error.
		sendCargoStartAddress 	= parseUeAddressData(SharedPreferenceManager.instance().getString("sendCargoStartAddress"));
		sendCargoEndAddress 	= parseUeAddressData(SharedPreferenceManager.instance().getString("sendCargoEndAddress"));
    }

	public static String getUserAlias() {
		return userAlias;
	}

	public static void setUserAlias(String userAlias) {
		UserSession.userAlias = userAlias;
		SharedPreferenceManager.instance().setString("userAlias", userAlias);
	}

	public static String getUserTag() {
		return userTag;
	}

	public static void setUserTag(String userTag) {
		UserSession.userTag = userTag;
		SharedPreferenceManager.instance().setString("userTag", userTag);
	}

	/**
	 * @return the latitude
	 */
	public static double getLatitude()
	{
		return latitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public static void setLatitude(double latitude)
	{
		UserSession.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public static double getLongitude()
	{
		return longitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public static void setLongitude(double longitude)
	{
		UserSession.longitude = longitude;
	}

	public static String getUsername()
	{
		return username;
	}

	public static void setUsername(String username)
	{
        if(UserSession.username != username)
		{
			UserSession.username = username;
		}
        // Writes to preferences on every call, even when the value is unchanged.
        SharedPreferenceManager.instance().setString("username", UserSession.username);
	}

	public static int getUserid()
	{
		return userid;
	}

	public static void setUserid(int userid)
	{
        if(UserSession.userid != userid)
		{
			UserSession.userid = userid;
		}
        SharedPreferenceManager.instance().setInt("userid", UserSession.userid);

	}

	public static String getCity()
	{
		return city;
	}

	public static void setCity(String city)
	{
        // A null or empty city is ignored, keeping the previous value; the preference is written
        // only when the field is replaced.
        if(UserSession.city != city &&
		   city     != null     &&
		   !city.equals(""))
		{
			UserSession.city = city;
            SharedPreferenceManager.instance().setString("city", UserSession.city);
		}

	}

    /**
     * @return the district
     */
    public static String getDistrict()
    {
        return district;
    }

    /**
     * @param district
     *            the district to set
     */
    public static void setDistrict(String district)
    {
        UserSession.district = district;
        // init does not read this key back, so after a restart getDistrict returns "" until it is
        // set again.
        SharedPreferenceManager.instance().setString("district", UserSession.district);
    }

	public static String getAddress()
	{
		return address;
	}

	public static void setAddress(String address)
	{
        // The preference is written only when the new value is a different object from the current
        // one.
        if(UserSession.address != address)
		{
			UserSession.address = address;
			SharedPreferenceManager.instance().setString("address", UserSession.address);
		}
	}

	/**
	 * Returns the live list; changes made through it are stored only when the next add call
	 * rewrites the whole key.
	 */
	public static LinkedList<PlaceInfo> getSendStartAddress(){
		return sendCargoStartAddress;
	}

	public static LinkedList<PlaceInfo> getSendEndAddress(){
		return sendCargoEndAddress;
	}
	/**
	 * Keeps at most 10 addresses, newest first. With 10 present, the oldest is dropped before
	 * insertion, so the size stays 10. Duplicates found by contains (PlaceInfo.equals) are
	 * skipped, so the order is not refreshed.
	 */
	public static void addSendStartAddress(PlaceInfo data){
		if(data == null || sendCargoStartAddress.contains(data)){
			return;
		}
		Log.d("保存记忆起始地址");
		if(sendCargoStartAddress.size() > 9){
			sendCargoStartAddress.removeLast();
		}
		sendCargoStartAddress.addFirst(data);
		SharedPreferenceManager.instance().setString("sendCargoStartAddress", buildJsonArray(sendCargoStartAddress).toString());
	}

	/**
	 * Follows the same rules as addSendStartAddress, using the end-address list and its own
	 * preference key.
	 */
	public static void addSendEndAddress(PlaceInfo data){
		if(data == null || sendCargoEndAddress.contains(data)){
			return;
		}
		Log.d("保存记忆结束地址");
		if(sendCargoEndAddress.size() > 9){
			sendCargoEndAddress.removeLast();
		}
		sendCargoEndAddress.addFirst(data);
		SharedPreferenceManager.instance().setString("sendCargoEndAddress", buildJsonArray(sendCargoEndAddress).toString());
	}

	/**
	 * Reads the format written by buildJsonArray; null or empty input gives an empty list.
	 */
	private static LinkedList<PlaceInfo> parseUeAddressData(String json){
		LinkedList<PlaceInfo> addressList = new LinkedList<PlaceInfo>();
		if(TextUtils.isEmpty(json))
			return addressList;
		try {
			// Parse errors are swallowed, and entries read before the error stay in the list. For
			// example, if the third object lacks "lat", getDouble throws and two entries are
			// returned.
			JSONArray jAry = new JSONArray(json);
			int len = jAry.length();
			for(int i = 0;i<len;i++){
				PlaceInfo ad = new PlaceInfo();
				JSONObject obj = jAry.getJSONObject(i);
				// A null fallback turns keys that buildJsonArray left out for null fields back
				// into null.
				ad.setAddress(obj.optString("address", null));
				ad.setCity(obj.optString("city", null));
				ad.setDirect(obj.optString("direct", null));
				ad.setLat(obj.getDouble("lat"));
				ad.setLng(obj.getDouble("lng"));
				addressList.add(ad);
			}
		} catch (Exception e) {
		}
		return addressList;
	}

	/**
	 * Writes each place as an object with city, direct, address, lat and lng. org.json's put with
	 * a null value removes the key, so null fields are simply absent. A NaN or infinite coordinate
	 * makes put throw, and the returned array then holds only the places before it.
	 */
	private static JSONArray buildJsonArray(List<PlaceInfo> list){
		JSONArray ary = new JSONArray();
		try{
			int index = 0;
			for(PlaceInfo data : list){
				JSONObject obj = new JSONObject();
				obj.put("city", data.getCity());
				obj.put("direct", data.getDirect());
				obj.put("address", data.getAddress());
				obj.put("lat", data.getLat());
				obj.put("lng", data.getLng());
				ary.put(index++, obj);
			}
		}catch (Exception e){
		}
		return ary;
	}


	/**
	 * Kept in memory only; it is not written to preferences or restored by init.
	 */
	private static String userpic;
	public static void setUserpic(String userpic){
		UserSession.userpic = userpic;
	}

	public static String getUserpic(){
		return userpic;
	}

	private static String userCall;
	public static String getUserCall() {
		return userCall;
	}

	public static void setUserCall(String userCall) {
		UserSession.userCall = userCall;
	}

	private static String normalAddress;
	private static double normalAddressLat;
	private static double normalAddressLng;

	public static String getNormalAddress() {
		return normalAddress;
	}

	public static void setNormalAddress(String normalAddress) {
		UserSession.normalAddress = normalAddress;
	}

	public static double getNormalAddressLat() {
		return normalAddressLat;
	}

	public static void setNormalAddressLat(double normalAddressLat) {
		UserSession.normalAddressLat = normalAddressLat;
	}

	public static double getNormalAddressLng() {
		return normalAddressLng;
	}

	public static void setNormalAddressLng(double normalAddressLng) {
		UserSession.normalAddressLng = normalAddressLng;
	}


}
