package com.meltelix.tchy.activity;

/**
 * The city that the address search looks in shows at the right of the bar, beside the arrow that opens the city list.
 */
class QueryAddressFragmentListener implements CityChangeListener {

	private final QueryAddressActivity activity;

	QueryAddressFragmentListener(QueryAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCityChanged(String city) {
		activity.actionBar.setSubmenuText(city);
	}
}
