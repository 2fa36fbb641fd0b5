package com.meltelix.tchy.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.meltelix.tchy.model.City;

/**
 * Typed text scrolls the list to the first city whose name contains it, else to the first whose pinyin
 * starts with it (any case); no match goes to the top.
 */
class CitySearchWatcher implements TextWatcher {

	private final ChooseCityActivity activity;

	CitySearchWatcher(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		int position = find(text, false);
		if (position < 0) {
			position = find(text, true);
		}
		activity.cityListView.setSelection(Math.max(position, 0));
	}

	private int find(String text, boolean byPinyin) {
		int i = 0;
		for (Object item : ChooseCityActivity.cityList) {
			if (item instanceof City) {
				City city = (City) item;
				if (byPinyin ? city.getPinyin().toUpperCase().startsWith(text.toUpperCase())
						: city.getName().contains(text)) {
					return i;
				}
			}
			i++;
		}
		return -1;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
