package com.meltelix.tchy.util;

import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.model.City;

/**
 * The order form's name for the user of this device: data.UserSession (over UserManager).
 */
public class UserPreferences {

	public static boolean isBound() {
		return UserSession.isBound();
	}

	public static String getUserName(String defValue) {
		return UserSession.getName(defValue);
	}

	public static String getUserPhone(String defValue) {
		return UserSession.getPhone(defValue);
	}

	public static City getCity() {
		return UserSession.getCurrentCity();
	}
}
