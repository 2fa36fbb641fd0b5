package com.meltelix.tchy.data;

import com.meltelix.tchy.App;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.module.MeltelixLatLng;

import java.util.ArrayList;
import java.util.LinkedList;

import lib.cache.store.PrefsStore;

/**
 * The open cities (ResourceManager's list, indexed by letter) and the user's city and location (UserManager).
 */
public class CityRepository {

	private static final CityRepository instance = new CityRepository();

	public static CityRepository getInstance() {
		return instance;
	}

	/** ResourceManager reads them at the first use. */
	public static LinkedList<Object> getAllCities() {
		return ResourceManager.getCities();
	}

	public static LinkedList<Object> getIndexedCities() {
		return ResourceManager.getCities();
	}

	public static City findByCode(String code) {
		for (Object item : getAllCities()) {
			if (item instanceof City && code.equals(((City) item).getId())) {
				return (City) item;
			}
		}
		return null;
	}

	public static MeltelixLatLng getLocation() {
		return new MeltelixLatLng(Double.parseDouble(UserManager.getLocationLat("0")),
				Double.parseDouble(UserManager.getLocationLng("0")));
	}

	public String getCity() {
		return UserManager.getCity("");
	}

	/** The open city of this name ("广州" or "广州市"); 广州 when none is. */
	public static City findCity(String name) {
		return ResourceManager.findCity(name.replace("市", ""));
	}

	/** The city that the address search was last switched to; null until then. */
	public static String getCityName() {
		return PrefsStore.get(App.getContext(), "CityRepository").getString("cityName");
	}

	public static void saveCityName(String name) {
		PrefsStore.get(App.getContext(), "CityRepository").put("cityName", name);
	}

	/** The truck types of a city, as the main program's resources list them (广州's for a city without its own); null without a city. */
	public static ArrayList<com.meltelix.tchy.module.TruckType> getTruckTypes(City city) {
		ArrayList<com.meltelix.tchy.model.TruckType> listed = ResourceManager.getTruckTypesInCity(city);
		if (listed == null) {
			return null;
		}
		ArrayList<com.meltelix.tchy.module.TruckType> types = new ArrayList<com.meltelix.tchy.module.TruckType>();
		for (com.meltelix.tchy.model.TruckType t : listed) {
			types.add(new com.meltelix.tchy.module.TruckType(t.getId(), t.getCityId(), t.getCartType(),
					t.getStartPrice(), t.getStartMileage(), t.getPrice(), t.getVolume(), t.getCarName(),
					t.getResName(), t.getDescription(), t.getOrder(), t.getVolumeRange(), t.getCarLength(),
					t.getGoodsSize()));
		}
		return types;
	}
}
