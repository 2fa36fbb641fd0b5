package com.meltelix.tchy.activity;

/**
 * Told the city that the address search now looks in.
 */
public interface CityChangeListener {

	void onCityChanged(String city);
}
