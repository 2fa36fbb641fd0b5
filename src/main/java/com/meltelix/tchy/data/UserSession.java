package com.meltelix.tchy.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.meltelix.tchy.App;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.module.Driver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The user of this device as version C's screens see it: the account that UserManager keeps (a bound phone
 * logs in on connect; name, shipments and praise rate come with push 2007), and the frequent drivers.
 */
public class UserSession {

	private static ArrayList<Driver> drivers = new ArrayList<Driver>();

	private static Bitmap headBitmap;

	/** Evaluations made on this device since the start. */
	private static int evaluationCount;

	public static int getEvaluationCount() {
		return evaluationCount;
	}

	public static void setEvaluationCount(int count) {
		evaluationCount = count;
	}

	public static boolean isBound() {
		return UserManager.isHasBingAcc();
	}

	public static boolean isLogin() {
		return UserManager.isHasBingAcc();
	}

	public static boolean isLoggedIn() {
		return UserManager.isHasBingAcc();
	}

	public static void setUserId(String userId) {
		UserManager.setUserID(Long.parseLong(userId));
	}

	public static String getName(String defValue) {
		return UserManager.getNickname(defValue);
	}

	public static void setName(String name) {
		UserManager.setNickname(name);
	}

	/** The bound phone, which is also the login name. */
	public static String getPhone(String defValue) {
		return UserManager.getUserPhone(defValue);
	}

	public static void setPhone(String phone) {
		UserManager.setUserPhone(phone);
		UserManager.setUsername(phone);
	}

	public static int getShipmentCount() {
		return UserManager.getTotalDelivery(0);
	}

	public static int getShippedCount() {
		return UserManager.getTotalDelivery(0);
	}

	public static String getPraiseRate(String defValue) {
		return UserManager.getValueRate(defValue);
	}

	public static String getIntroducerPhone() {
		return UserManager.getUserRecommend("");
	}

	public static void setIntroducerPhone(String phone) {
		UserManager.setUserRecommend(phone);
	}

	/** The user's city (UserManager's, 广州 by default). */
	public static City getCurrentCity() {
		return ResourceManager.findLocalCity();
	}

	public static City getLocationCity() {
		return ResourceManager.findCity(UserManager.getLocationCity("").replace("市", ""));
	}

	/** Stars (0-5) from the praise rate ("80%" gives 4). */
	public static float getRating() {
		String digits = getPraiseRate("").replaceAll("[^0-9.]", "");
		return digits.isEmpty() ? 0 : Float.parseFloat(digits) / 20;
	}

	/** The head image this user set on this device, kept as a file; null while there is none. */
	public static String getHeadImageUrl() {
		File file = headFile();
		return file.exists() ? Uri.fromFile(file).toString() : null;
	}

	public static String getHeadUrl() {
		return getHeadImageUrl();
	}

	public static Bitmap getHeadBitmap() {
		return headBitmap;
	}

	public static void setHeadBitmap(Bitmap bitmap) {
		headBitmap = bitmap;
		try (FileOutputStream out = new FileOutputStream(headFile())) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			headFile().delete();
		}
	}

	private static File headFile() {
		return new File(App.getContext().getFilesDir(), "head_" + UserManager.getUserID(-1) + ".png");
	}

	/** 解除绑定: the account and its frequent drivers are forgotten. */
	public static void logout() {
		UserManager.clearnUserData();
		drivers.clear();
		headBitmap = null;
	}

	public static ArrayList<Driver> getDrivers() {
		return drivers;
	}

	public static void setDrivers(ArrayList<Driver> list) {
		drivers = list;
	}

	public static ArrayList<Driver> getOftenDrivers() {
		return drivers;
	}
}
