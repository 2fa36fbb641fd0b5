/*
 * Stores the user's account fields, chosen city and addresses, and last located position in
 * preferences through PreferencesUtil, with one fixed key per value. Each getter takes the value
 * to return when its key is absent, except getFirstUse and getIsOtherLogin, which have fixed
 * defaults. Each setter writes the key its getter reads. clearnUserData resets only the account
 * fields and leaves location, address, city, password, head-image, other-login and first-use
 * entries in place.
 */
package com.meltelix.tchy.controller;

import com.meltelix.tchy.utils.PreferencesUtil;
import com.meltelix.tchy.utils.Utility;

public class UserManager
{
	/**
	 * Writes reset values instead of removing keys, so later getters return these values rather
	 * than their callers' defaults: an id of -1, empty strings, 0 deliveries and a logged-out
	 * flag.
	 */
	public static void clearnUserData()
	{
		// -1 is the id that isHasBingAcc compares Utility.getUserId() against.
		setUserID(-1);
		setUserRecommend("");

		setUsername("");
		setUserPhone("");

		setNickname("");
		setTotalDelivery(0);

		setValueRate("");
		setUserLogin(false);
	}

	/**
	 * ResourceManager.findLocalCity reads this with a default. It uses a separate key from
	 * getLocationCity, so the chosen city and the located city can differ.
	 */
	public static String getCity(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("user_city",
				defValue);
	}

	public static String getEndAddress(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("user_end_address",
				defValue);
	}

	/**
	 * 是否是第一次使用程序 true:第一次使用 false:非第一次使用
	 */
	public static boolean getFirstUse()
	{
		// Defaults to true, so a fresh install reports first use until setFirstUse(false) is
		// stored.
		return PreferencesUtil.getInstance().getBooleanValue("user_first_user",
				true);
	}

	/**
	 * The current and old head image versions use separate keys, user_head_version and
	 * user_old_head_version, so writing one never changes the other.
	 */
	public static int getHeadImageVersion(int defValue)
	{
		return PreferencesUtil.getInstance().getIntValue("user_head_version",
				defValue);
	}

	public static boolean getIsOtherLogin()
	{
		// Defaults to false when nothing has been stored.
		return PreferencesUtil.getInstance().getBooleanValue("isother_login",
				false);
	}

	/**
	 * user_latitude and user_longitude are separate from the user_location_lat and
	 * user_location_lng pair, so setting one pair leaves the other unchanged.
	 */
	public static String getLatitude(String defValue)
	{
		return PreferencesUtil.getInstance()
				.getStringValue("user_latitude", defValue);
	}

	public static String getLocationAddress(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue(
				"user_location_address", defValue);
	}

	public static String getLocationCity(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue(
				"user_location_city", defValue);
	}

	public static String getLocationDistrict(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue(
				"user_location_district", defValue);
	}

	public static String getLocationLat(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue(
				"user_location_lat", defValue);
	}

	public static String getLocationLng(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue(
				"user_location_lng", defValue);
	}

	public static String getLocationProvince(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue(
				"user_location_province", defValue);
	}

	public static String getLongitude(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("user_longitude",
				defValue);
	}

	public static String getNickname(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("user_nick",
				defValue);
	}

	public static int getOldHeadImageVersion(int defValue)
	{
		return PreferencesUtil.getInstance().getIntValue(
				"user_old_head_version", defValue);
	}

	public static String getPassword(String defValue)
	{
		return PreferencesUtil.getInstance()
				.getStringValue("user_pass", defValue);
	}

	public static String getStartAddress(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue(
				"user_start_address", defValue);
	}

	/**
	 * The delivery count lives under user_takenumber; this getter and setTotalDelivery must keep
	 * that key in step.
	 */
	public static int getTotalDelivery(int defValue)
	{
		return PreferencesUtil.getInstance().getIntValue("user_takenumber",
				defValue);
	}

	public static long getUserID(long defValue)
	{
		return PreferencesUtil.getInstance()
				.getLongValue("user_new_id", defValue);
	}

	public static boolean getUserLogin(boolean defValue)
	{
		return PreferencesUtil.getInstance().getBooleanValue("user_login",
				defValue);
	}

	public static String getUserPhone(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("user_phone",
				defValue);
	}

	public static String getUserRecommend(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("user_recommend",
				defValue);
	}

	public static String getUsername(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("user_name",
				defValue);
	}

	public static String getValueRate(String defValue)
	{
		return PreferencesUtil.getInstance().getStringValue("user_value",
				defValue);
	}

	/**
	 * True for every id except -1, the value clearnUserData writes through setUserID.
	 */
	public static boolean isHasBingAcc()
	{
		if (Utility.getUserId() != -1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Each setter writes the same key its getter reads. Renaming a key here without changing its
	 * getter would leave stored values unreachable.
	 */
	public static void setCity(String name)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_city", name);
	}

	public static void setEndAddress(String address)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"user_end_address", address);
	}

	/**
	 * Uses the key user_first_user, shared with getFirstUse, whose default of true applies only
	 * until this is first called.
	 */
	public static void setFirstUse(boolean isFirstUse)
	{
		PreferencesUtil.getInstance().setBooleanValueAndCommit(
				"user_first_user", isFirstUse);
	}

	public static void setHeadImageVersion(int verion)
	{
		PreferencesUtil.getInstance().setIntValueAndCommit(
				"user_head_version", verion);
	}

	public static void setIsOtherLogin(boolean isOtherLogin)
	{
		PreferencesUtil.getInstance().setBooleanValueAndCommit(
				"isother_login", isOtherLogin);
	}

	public static void setLatitude(String latitude)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_latitude",
				latitude);
	}

	public static void setLocationAddress(String address)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"user_location_address", address);
	}

	public static void setLocationCity(String name)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"user_location_city", name);
	}

	public static void setLocationDistrict(String name)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"user_location_district", name);
	}

	public static void setLocationLat(String lat)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"user_location_lat", lat);
	}

	public static void setLocationLng(String lng)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"user_location_lng", lng);
	}

	public static void setLocationProvince(String name)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"user_location_province", name);
	}

	public static void setLongitude(String longitude)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_longitude",
				longitude);
	}

	public static void setNickname(String name)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_nick", name);
	}

	public static void setOldHeadImageVersion(int verion)
	{
		PreferencesUtil.getInstance().setIntValueAndCommit(
				"user_old_head_version", verion);
	}

	public static void setPassword(String pass)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_pass", pass);
	}

	public static void setStartAddress(String address)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit(
				"user_start_address", address);
	}

	public static void setTotalDelivery(int userTotal)
	{
		PreferencesUtil.getInstance().setIntValueAndCommit("user_takenumber",
				userTotal);
	}

	/**
	 * Takes a long to match getUserID, which reads the same user_new_id key; clearnUserData passes
	 * -1.
	 */
	public static void setUserID(long userid)
	{
		PreferencesUtil.getInstance()
				.setLongValueAndCommit("user_new_id", userid);
	}

	/**
	 * clearnUserData sets this to false. Callers of getUserLogin supply their own default for when
	 * it was never set.
	 */
	public static void setUserLogin(boolean isLogin)
	{
		PreferencesUtil.getInstance().setBooleanValueAndCommit("user_login",
				isLogin);
	}

	public static void setUserPhone(String phone)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_phone",
				phone);
	}

	public static void setUserRecommend(String recommend)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_recommend",
				recommend);
	}

	public static void setUsername(String name)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_name", name);
	}

	public static void setValueRate(String rate)
	{
		PreferencesUtil.getInstance().setStringValueAndCommit("user_value",
				rate);
	}

}
