package com.meltelix.tchy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A truck type tapped in the list is returned to the caller under "truck_types_type_key".
 */
class TruckTypeItemClickListener implements AdapterView.OnItemClickListener {

	private final TruckTypesFragment fragment;

	TruckTypeItemClickListener(TruckTypesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Activity activity = fragment.getActivity();
		activity.setResult(Activity.RESULT_OK,
				new Intent().putExtra("truck_types_type_key", fragment.truckTypes.get(position)));
		activity.finish();
	}
}
