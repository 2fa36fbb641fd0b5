/*
 * Loads city and truck-type reference data into static caches and answers lookups against them.
 * Cities come from JSON in a string resource and are parsed once by findCities. Truck types come
 * from an XML stream, the trucktypes.xml asset by default, which initTruckTypesByCities parses
 * into a flat list. getTruckTypesInCity turns that list into a five-slot list per city, starting
 * from Guangzhou's list, overlaying the city's own entries, and caching the result by city id. The
 * getters load missing data on first use through App.mApp.
 */
package com.meltelix.tchy.controller;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.TruckType;
import com.meltelix.tchy.utils.XmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 资源管理类:在此类重新核建资源,包括城市,车型等.
 */
public class ResourceManager {

	private static final String TAG = "CityResManager.TAG"; // 日志标识

	/**
	 * Assigned only once, in findCities; findCity skips any entry that is not a City.
	 */
	private static LinkedList<Object> mCities; // 得到所有的城市资源

	/**
	 * Per-city lists kept after they are first built; emptied each time initTruckTypesByCities
	 * reloads the XML.
	 */
	private static Map<String, ArrayList<TruckType>> mTruckTypesInCity; // 得到所有的城市车型资源(外层键值为城市id,内层list为里面的车型详情)

	private static List<Object> tTruckTypes; // 用在XML原初数据

	private static ArrayList<TruckType> defaultTruckType; // 默认的车型组

	private static City tCity; // 当前活动城市

	private ResourceManager() {

	}

	// 把城市信息缓存
	private static synchronized void findCities(Context context) {

		if (mCities == null) {
			// 建一个城市的列表
			mCities = new LinkedList<Object>();

			// 从字符串资源读取城市串,并解析
			String cities = context.getResources().getString(R.string.cities);

			// 把解析出来的JSON装到城市的列表中
			Type listType = new TypeToken<ArrayList<City>>() {
			}.getType();
			// The TypeToken subclass keeps the ArrayList<City> element type, which a class literal
			// would lose to erasure, so Gson builds City objects.
			mCities.addAll(new Gson().<ArrayList<City>> fromJson(cities,
					listType));

			Log.i(TAG, "城市资源读取成功！");
		}

	}

	/**
	 * 输入名称寻找当前城市
	 */
	public static City findCity(String name) {
		// 默认广州,找到同名城市时复制其信息
		City tmpCity = new City("广州Guangzhou020", "广州", "Guangzhou", "020",
				"440100");

		if (mCities == null) {
			initDefaultCities(App.mApp);
		}

		for (Object object : mCities) {
			if (!(object instanceof City)) {
				continue;
			}
			City city = (City) object;

			// name must not be null. The first match wins, and its fields are copied into a new
			// object, so callers can change the result without touching the cached city.
			if (city != null && name.equals(city.getName())) {
				tmpCity.setId(city.getId());
				tmpCity.setLabel(city.getLabel());
				tmpCity.setName(city.getName());
				tmpCity.setPinyin(city.getPinyin());
				tmpCity.setZip(city.getZip());
				break;
			}
		}

		return tmpCity;
	}

	/**
	 * 从用户资源取当前城市
	 */
	public static City findLocalCity() {
		String name;
		// Every occurrence of 市 is removed, so a stored name like "广州市" matches the bare name in
		// the city list.
		name = UserManager.getCity("广州").replace("市", "");

		City localCity = findCity(name);
		// findCity never returns null, so this branch always runs and the caller gets a new City
		// built from the match or the Guangzhou default.
		if (localCity != null) {
			City nCity = new City(localCity.getLabel(), localCity.getName(),
					localCity.getPinyin(), localCity.getZip(), localCity
							.getId()); // 更新到本地城市

			return nCity;
		}

		return localCity;
	}

	public static TruckType findTruckType(City city, String type) {
		TruckType tmpTruckType = null;

		// A null city or a null or empty type gives null without any lookup.
		if (city == null || type == null || "".equals(type)) {
			return tmpTruckType;
		}

		ArrayList<TruckType> truckTypesInCUrCity = getTruckTypesInCity(city);
		for (TruckType truckType : truckTypesInCUrCity) {
			// Compares against the text form of getCartType and returns the first match in slot
			// order, or null if there is none.
			if (type.equals(String.valueOf(truckType.getCartType()))) {
				tmpTruckType = truckType;
				return tmpTruckType;
			}
		}

		return tmpTruckType;
	}

	public static LinkedList<Object> getCities() {
		if (mCities == null) { // 版本A不经过启动页, 城市在第一次用到时读取
			initDefaultCities(App.mApp);
		}
		return mCities;
	}

	public static City getTempCity() {
		return tCity;
	}

	public static ArrayList<TruckType> getTruckTypesInCity(City city) {
		// An empty parse result counts as missing and reloads the default asset.
		if (tTruckTypes == null || tTruckTypes.size() <= 0) {
			Log.i(TAG, "getTruckTypesInCity = null  现在读取本地资源包");
			initTruckTypesByCities(App.mApp, null);
		}

		if (city == null) {
			city = findLocalCity();
		}

		if (city == null) {
			Log.i(TAG, "getTruckTypesInCity.city = null");
			return null;
		}

		ArrayList<TruckType> truckTypes = mTruckTypesInCity.get(city.getId());
		// Each city's list is built only once; later calls return the same list instance, so a
		// change to it is seen by every caller.
		if (truckTypes == null) {
			truckTypes = new ArrayList<TruckType>();
			// Makes sure defaultTruckType exists. During the first load, this is the re-entrant
			// call that finds the five-null placeholder.
			initDefaultTruckTypes(null);

			truckTypes.addAll(defaultTruckType);

			// 从外部得到城市车款参数
			for (Object object : tTruckTypes) {
				if (object instanceof TruckType) {
					TruckType truckType = (TruckType) object;
					if (city.getId().equals(truckType.getCityId())) {
						// order must be an index from 0 to 4, the size of the default list. An
						// entry replaces the slot it names, and slots the city does not list keep
						// Guangzhou's entry. Example: a city with only an order-2 entry gets its
						// own type at index 2 and Guangzhou's at 0, 1, 3 and 4.
						truckTypes.set(Integer.valueOf(truckType.getOrder()), truckType);
					}
				}
			}

			mTruckTypesInCity.put(city.getId(), truckTypes);
		}

		return truckTypes;
	}

	// 初始化
	public static void initDefault(Context context) {
		initDefaultCities(context);
		initTruckTypesByCities(context, null);
	}

	// 初始化城市
	public static void initDefaultCities(Context context) {
		findCities(context);
	}

	// 初始化默认车型
	private static synchronized void initDefaultTruckTypes(Context context) {

		// Runs once only; later reloads keep the first Guangzhou list as the base for new cities.
		if (defaultTruckType == null) {
			// 默认
			defaultTruckType = new ArrayList<TruckType>();

			// 声明车型列表中的五个车型
			defaultTruckType.add(null);
			defaultTruckType.add(null);
			defaultTruckType.add(null);
			defaultTruckType.add(null);
			defaultTruckType.add(null);

			// On the first call, the nested getTruckTypesInCity calls back here and skips this
			// block, because the five nulls are already set. It copies the nulls, fills
			// Guangzhou's slots from tTruckTypes and caches the list, which then replaces the
			// placeholder. Both methods lock the class monitor, which the same thread can
			// re-enter.
			defaultTruckType = getTruckTypesInCity(findCity("广州")); // 默认为广州车型价格

			Log.i(TAG, "默认车型计价方式,取广州为默认.成功！");
		}

	}

	/**
	 * 自定义城市文件的默认车型 1.Xml资源读取支持,2.用xml资源包更新应用内部的库
	 */
	public static synchronized void initTruckTypesByCities(Context context,
			InputStream is) {

		try {
			if (is == null) {
				Log.i(TAG, "转换成默认城市车型资源");

				is = context.getResources().getAssets().open("trucktypes.xml");
			}

			if (mTruckTypesInCity == null) {
				mTruckTypesInCity = new HashMap<String, ArrayList<TruckType>>();
			}
			// Clearing makes each city's list rebuild from the new data the next time it is
			// requested.
			mTruckTypesInCity.clear();

			// 匹配字符
			ArrayList<String> defineStrs = new ArrayList<String>();
			defineStrs.add("id");
			defineStrs.add("cartType");
			defineStrs.add("carName");
			defineStrs.add("order");
			defineStrs.add("startPrice");
			defineStrs.add("startMileage");
			defineStrs.add("price");
			defineStrs.add("volume");
			defineStrs.add("volumeRange");
			defineStrs.add("carLength");
			defineStrs.add("goodsSize");
			defineStrs.add("resName");
			defineStrs.add("description");
			defineStrs.add("cityId");

			tTruckTypes = XmlUtils.parse(is, TruckType.class, defineStrs,
					defineStrs, "models");
			Log.i(TAG, "城市车型资源读取成功.来自更新资源包！");

			// 初使化默认城市车型资源
			initDefaultTruckTypes(context);

		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from opening or reading the stream reaches callers as a
			// RuntimeException that carries only its message.
			throw new RuntimeException(e.getMessage());
		}
	}

	public static void setTempCity(City city) {
		tCity = city;
	}

}
