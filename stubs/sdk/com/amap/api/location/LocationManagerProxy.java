// Stand-in for the AMap location SDK's LocationManagerProxy (the real SDK can't be had here): a device whose fix
// comes from java system properties (standin.location.lat/lng, see standin.Area), reported to each listener on the
// main thread when it is registered and then every minTime milliseconds until it is removed.
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.Area;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Each listener's pending report. */
	private final Map<AMapLocationListener, Runnable> reports = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	/** One proxy until it is destroyed. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null)
			instance = new LocationManagerProxy();
		return instance;
	}

	/**
	 * Reports a fix to the listener soon and, for a positive minTime, again every minTime milliseconds; the place is
	 * read at each report. The device does not move by itself, so minDistance does not hold back any report.
	 */
	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null)
			return;
		removeUpdates(listener);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				if (minTime > 0)
					handler.postDelayed(this, minTime);
				else
					reports.remove(listener);
				listener.onLocationChanged(new AMapLocation(provider, Area.lat(), Area.lng()));
			}
		};
		reports.put(listener, report);
		handler.post(report);
	}

	/** The listener hears nothing more. */
	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = reports.remove(listener);
		if (report != null)
			handler.removeCallbacks(report);
	}

	/** Stops every report; the next getInstance makes a new proxy. */
	public void destroy() {
		for (Runnable report : reports.values())
			handler.removeCallbacks(report);
		reports.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this)
				instance = null;
		}
	}
}
