// Stand-in for the AMap location SDK's AMapLocationListener (the real SDK can't be had here): hears the fixes
// asked for with LocationManagerProxy.requestLocationData.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
