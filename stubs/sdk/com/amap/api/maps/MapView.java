// Stand-in for the AMap map SDK's MapView (the real SDK can't be had here): a plain view that keeps the map state
// in its AMap (camera, markers, settings, the device's location and its source).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap();
		setBackgroundColor(0xFFE9E5DC);
	}

	public AMap getMap() {
		return map;
	}

	/** No map tiles are cached, so there is no saved state to restore. */
	public void onCreate(Bundle savedInstanceState) {
	}

	/** Nothing is drawn in the background, so there is nothing to pause or resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** Stops the location source and drops the markers, so nothing is reported afterwards. */
	public void onDestroy() {
		map.destroy();
	}
}
