// Stand-in for the AMap map SDK's LocationSource (the real SDK can't be had here): what the map asks for the
// device's location while my-location is enabled.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
