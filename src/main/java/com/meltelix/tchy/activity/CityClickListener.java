package com.meltelix.tchy.activity;

import android.view.View;
import android.widget.TextView;

import com.meltelix.tchy.data.CityRepository;

/**
 * The location, frequent and hot city buttons pick the city they name and close the screen.
 */
class CityClickListener implements View.OnClickListener {

	private final ChooseCityActivity activity;

	CityClickListener(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view instanceof TextView) {
			activity.selectedCity = CityRepository.findCity(((TextView) view).getText().toString());
			activity.finish();
		}
	}
}
