/*
 * Carries the city name fixed when the dialog was built, so that the positive button can pass it
 * to geocodeCity.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;

/**
 * 是: the map goes to the city asked for.
 */
class ConfirmCitySwitchListener implements DialogInterface.OnClickListener {

	private final QueryAddressMapActivity activity;
	private final String city;

	ConfirmCitySwitchListener(QueryAddressMapActivity activity, String city) {
		this.activity = activity;
		this.city = city;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.geocodeCity(city);
	}
}
