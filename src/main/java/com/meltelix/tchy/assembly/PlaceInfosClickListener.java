package com.meltelix.tchy.assembly;

import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.module.PlaceInfo;

/**
 * Clicks in MeltelixPlaceInfos. A way point's delete button (its tag is the row) removes the row and the
 * place from the view's list before the listener hears of it.
 */
class PlaceInfosClickListener implements View.OnClickListener {

	private final MeltelixPlaceInfos view;

	PlaceInfosClickListener(MeltelixPlaceInfos view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.listener == null) {
			return;
		}
		if (v == view.startBtn) {
			view.listener.onStartClick((PlaceInfo) v.getTag());
		} else if (v == view.endBtn) {
			view.listener.onEndClick((PlaceInfo) v.getTag());
		} else if (v.getId() == R.id.addWaysPlaceInfoBtn) {
			view.listener.onAddWayClick();
		} else if (v.getId() == R.id.wayPlaceInfoDelBtn) {
			View item = (View) v.getTag();
			PlaceInfo place = (PlaceInfo) item.getTag();
			view.waysLayout.removeView(item);
			view.placeInfos.remove(place);
			view.listener.onWayDeleted(place);
		} else {
			view.listener.onWayClick(v, (PlaceInfo) v.getTag());
		}
	}
}
