// Stand-in for the Baidu map SDK's BaiduMap (the real SDK can't be had here): the model behind a MapView, holding
// the map status, the markers, the info window, the device's location and the listeners.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import standin.Area;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 21;

	private final MapView view;
	private MapStatus status;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>(); // changed from other threads too
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMarkerClickListener markerClickListener;

	/** A new map is centred on the configured city centre. */
	BaiduMap(MapView view) {
		this.view = view;
		status = new MapStatus.Builder().build();
	}

	/**
	 * The options' type and, when given, their status; the stand-in has no gesture but the drag and draws no compass
	 * or zoom controls, so the other options change nothing.
	 */
	void apply(BaiduMapOptions options) {
		mapType = options.mapType;
		if (options.mapStatus != null)
			status = options.mapStatus;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	/** Kept in the map's state; the stand-in draws no traffic. */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	/** Moves the camera; the status listener hears of it on the main thread, as after a camera animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		final MapStatus moved = update.applyTo(status, MIN_ZOOM, MAX_ZOOM);
		status = moved;
		Area.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusChangeListener;
				if (l != null) {
					l.onMapStatusChangeStart(moved);
					l.onMapStatusChange(moved);
					l.onMapStatusChangeFinish(moved);
				}
			}
		});
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		hideInfoWindow();
	}

	/** Shows the window's view over the map (one window at a time). */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view.getParent() instanceof ViewGroup)
			((ViewGroup) window.view.getParent()).removeView(window.view);
		view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Takes the call on any thread (the socket reader redraws the markers); the view leaves the map on the main thread. */
	public void hideInfoWindow() {
		if (infoWindow != null) {
			final View shown = infoWindow.view;
			infoWindow = null;
			if (Looper.myLooper() == Looper.getMainLooper()) {
				view.removeView(shown);
			} else {
				Area.post(new Runnable() {
					@Override
					public void run() {
						if (infoWindow == null || infoWindow.view != shown) // not shown again meanwhile
							view.removeView(shown);
					}
				});
			}
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Degrees of longitude per pixel at the current zoom (256-pixel tiles, the world 2^zoom tiles wide). */
	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, status.zoom));
	}

	private double latScale() {
		return Math.cos(Math.toRadians(status.target.latitude));
	}

	/** The point under a pixel given as an offset from the view's centre. */
	LatLng pointAt(float dx, float dy) {
		double d = degreesPerPixel();
		return new LatLng(status.target.latitude - dy * d * latScale(), status.target.longitude + dx * d);
	}

	/** A drag by (dx, dy) pixels moves the centre the other way; the listener hears start, change and finish. */
	void dragStart() {
		if (statusChangeListener != null)
			statusChangeListener.onMapStatusChangeStart(status);
	}

	void dragBy(float dx, float dy) {
		status = new MapStatus(pointAt(-dx, -dy), status.zoom, status.rotate);
		if (statusChangeListener != null)
			statusChangeListener.onMapStatusChange(status);
	}

	void dragEnd() {
		if (statusChangeListener != null)
			statusChangeListener.onMapStatusChangeFinish(status);
	}

	/** A tap at an offset from the centre: the top-most marker within reach hears it first, else the map. */
	void tap(float dx, float dy, float reach) {
		double d = degreesPerPixel();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			if (m.position == null)
				continue;
			double mx = (m.position.longitude - status.target.longitude) / d;
			double my = -(m.position.latitude - status.target.latitude) / (d * latScale());
			// The image stands above its point, so its middle is half a reach higher.
			if (Math.hypot(mx - dx, my - reach / 2 - dy) <= reach) {
				if (markerClickListener != null && markerClickListener.onMarkerClick(m))
					return;
				break;
			}
		}
		if (mapClickListener != null)
			mapClickListener.onMapClick(pointAt(dx, dy));
	}

	void destroy() {
		markers.clear();
		hideInfoWindow();
		mapClickListener = null;
		statusChangeListener = null;
		markerClickListener = null;
	}
}
