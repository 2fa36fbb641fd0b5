// Stand-in for the AMap map SDK's AMap (the real SDK can't be had here): the model behind a MapView, holding the
// camera, the markers, the UI settings and the device's location, which it asks of the location source while
// my-location is enabled.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import standin.Area;

public class AMap {

	/** My-location shows the device once, without following it. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 20;

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	LatLng target = new LatLng(Area.lat(), Area.lng());
	float zoom = 10;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean sourceActive;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	/** The last location the source reported (the blue dot). */
	private Location myLocation;

	/** The source reports the device's location here. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Adds each marker; with moveToCenter the camera moves to the middle of their positions. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		double lat = 0, lng = 0;
		int placed = 0;
		for (MarkerOptions o : options) {
			Marker marker = addMarker(o);
			added.add(marker);
			if (marker.getPosition() != null) {
				lat += marker.getPosition().latitude;
				lng += marker.getPosition().longitude;
				placed++;
			}
		}
		if (moveToCenter && placed > 0)
			target = new LatLng(lat / placed, lng / placed);
		return added;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** Moves the camera at once; the zoom stays within the map's levels. */
	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (update.zoom != null)
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
	}

	/** A new source replaces the old one, which is deactivated; it is activated at once if my-location is on. */
	public void setLocationSource(LocationSource source) {
		stopSource();
		locationSource = source;
		startSource();
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	/** Turning my-location on activates the location source, turning it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled)
			startSource();
		else
			stopSource();
	}

	private void startSource() {
		if (myLocationEnabled && locationSource != null && !sourceActive) {
			sourceActive = true;
			locationSource.activate(myLocationListener);
		}
	}

	private void stopSource() {
		if (sourceActive) {
			sourceActive = false;
			locationSource.deactivate();
		}
	}

	void destroy() {
		stopSource();
		markers.clear();
	}
}
