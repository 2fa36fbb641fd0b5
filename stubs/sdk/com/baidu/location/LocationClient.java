// Stand-in for the Baidu location SDK's LocationClient (the real SDK can't be had here): a device whose fix comes
// from java system properties (standin.location.lat/lng/province/city/district/address, see standin.Area),
// reported to the registered listeners on the main thread after start() and requestLocation().
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import standin.Area;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
	}

	/** A listener registered twice is still told once. */
	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts locating and reports a first fix. */
	public void start() {
		if (!started) {
			started = true;
			report();
		}
	}

	/** Asks for a fix now: 0 when asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!started)
			return 1;
		report();
		return 0;
	}

	/** Reports nothing more until started again. */
	public void stop() {
		started = false;
	}

	/** Requests made before a fix arrives are answered by that one fix. */
	private void report() {
		if (pending)
			return;
		pending = true;
		Area.post(new Runnable() {
			@Override
			public void run() {
				pending = false;
				if (!started)
					return;
				BDLocation fix;
				if (option != null && option.isNeedAddress)
					fix = new BDLocation(Area.lat(), Area.lng(), 0, Area.province(), Area.city(), Area.district(),
							Area.address());
				else
					fix = new BDLocation(Area.lat(), Area.lng(), 0, null, null, null, null);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(fix);
			}
		});
	}
}
