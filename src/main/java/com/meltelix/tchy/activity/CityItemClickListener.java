package com.meltelix.tchy.activity;

import android.view.View;
import android.widget.AdapterView;

import com.meltelix.tchy.model.City;

/**
 * A city row picks that city and closes the screen; the letter rows do nothing.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {

	private final ChooseCityActivity activity;

	CityItemClickListener(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof City) {
			activity.selectedCity = (City) item;
			activity.finish();
		}
	}
}
