/*
 * Shows an AMap map view, feeds it device positions and records the latest position for the rest
 * of the app. The constructor sets up the map once. Because the object registers itself as the
 * map's location source, the map calls activate to start a location proxy and deactivate to tear
 * it down. Each good fix goes from the proxy's listener to the map's blue-dot listener and then
 * into UserSession and App.mApp. Hosts must forward pause, resume and destroy through the
 * IMapManager methods.
 */
package com.meltelix.tchy.controller;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.common.UserSession;

import java.util.ArrayList;

/**
 * 高德地图管理类
 * 
 */
public class GDMapMananger implements LocationSource, IMapManager {

	private Context mCtx;
	private MapView mMapView;
	private AMap mAMap;
	private LocationManagerProxy mLocationManagerProxy;
	private OnLocationChangedListener mOnLocationChangedListener;
	private TextView mLoadText;

	public GDMapMananger(Context ctx, MapView mv,TextView tv){
		mCtx = ctx;
		mMapView = mv;
		mLoadText = tv;
		initMap();
	}
	
    private void initMap() {
        // Registering this object as the location source is what makes the map call activate and
        // deactivate below.
        mAMap = mMapView.getMap();
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        
        // 在地图上添加默认的位置的marker
		CameraUpdate targetPositon = CameraUpdateFactory
				.changeLatLng(new LatLng(23.13166, 113.32258));
		// The camera starts on one fixed coordinate, and the default draggable marker goes at a
		// different fixed coordinate parsed from strings. Neither depends on the device location.
		mAMap.moveCamera(targetPositon);
		MarkerOptions mOptions = new MarkerOptions();
		LatLng latLng = new LatLng(Double.parseDouble("22.547456"),
				Double.parseDouble("114.078304"));
		mOptions.anchor(0.5f, 0.5f).position(latLng).draggable(true)
				.period(50);
		mOptions.icon(BitmapDescriptorFactory.defaultMarker());
		mAMap.addMarker(mOptions);
    }

	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onLocationChanged(Location location) {}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// A fix is used only when it is non-null, its error code is 0 and a map listener is
			// set. Fixes that arrive after deactivate are therefore ignored.
			if (aLocation != null 
					&& aLocation.getAMapException().getErrorCode() == 0) {
				if (mOnLocationChangedListener != null) {
					mOnLocationChangedListener.onLocationChanged(aLocation);// 显示系统小蓝点
					
					float zoom = mAMap.getMinZoomLevel();
					mAMap.getUiSettings().setZoomPosition((int)zoom);
					
					// The flag needs both coordinates strictly positive. A fix at 23.1, 113.3 sets
					// it true, while 0, 0 or a longitude of -74.0 sets it false. UserSession
					// receives the coordinates either way.
					App.mApp.isGetLocationSuccess = aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0;
					double latitude = aLocation.getLatitude();
					double longitude = aLocation.getLongitude();	
					UserSession.setLatitude(latitude);
					UserSession.setLongitude(longitude);
				}
			}
		}
	};

	@Override
	public void onPause() {
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
	}

	@Override
	public void onDestroyMap() {
		mMapView.onDestroy();
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The listener is replaced on every call, but the proxy and its request are created only
		// on the first call after construction or after deactivate.
		mOnLocationChangedListener = onLocationChangedListener;
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(mCtx);
			// 每隔60秒或移动100米发起一次定位请求
			mLocationManagerProxy.requestLocationData(
					"lbs", 60 * 1000, 100,
					mAMapLocationListener);
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener first stops onLocationChanged from forwarding. Nulling the proxy
		// afterwards lets the next activate build and register a fresh one.
		mOnLocationChangedListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mAMapLocationListener);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	/**
	 * 在地图上标记特定位置
	 * @param userAlias
	 * @param plateNo
	 * @param longitude
	 * @param latitude
	 */
	@Override
	public void addMarkersToMap(String userAlias, String plateNo,double longitude, double latitude) {
		// The parameters arrive as longitude then latitude, while LatLng takes latitude first, so
		// they are swapped here. The icon bitmap is decoded from the resource on every call.
		MarkerOptions markerOption = new MarkerOptions();

		markerOption.anchor(0.5f, 0.5f)
				.position(new LatLng(latitude, longitude))
				.draggable(true).period(50);

		markerOption.title(userAlias).snippet(plateNo);
		markerOption.perspective(true);
		markerOption.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(mCtx.getResources(),
						R.drawable.icon_mark3)));
		markerOption.setFlat(true);
		
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		markerOptionlst.add(markerOption);
		mAMap.addMarkers(markerOptionlst, true);

		// 缩放地图
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(9));
	}
}
