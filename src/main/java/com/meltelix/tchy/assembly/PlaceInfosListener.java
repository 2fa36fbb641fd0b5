package com.meltelix.tchy.assembly;

import android.view.View;

import com.meltelix.tchy.module.PlaceInfo;

/**
 * Told what is clicked in MeltelixPlaceInfos: the start or end (with the place shown, null before one is
 * chosen), the add button, a way point's row, or a way point's delete button after its row is gone.
 */
public interface PlaceInfosListener {

	void onStartClick(PlaceInfo place);

	void onEndClick(PlaceInfo place);

	void onAddWayClick();

	void onWayClick(View item, PlaceInfo place);

	void onWayDeleted(PlaceInfo place);
}
