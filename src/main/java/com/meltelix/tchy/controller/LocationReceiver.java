/*
 * Location callback for BaiduMapManager. On each fix it saves position and address to UserManager
 * and PreferencesUtil, but only when the manager's context is the main activity. It then sets the
 * map's my-location data and animates the camera to the fix. A null fix only shows a toast. The
 * parent is fixed at construction and read on every callback, so the owning manager's current
 * context and map view are used.
 */
package com.meltelix.tchy.controller;

import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.utils.PreferencesUtil;

class LocationReceiver implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			Toast.makeText(parent.context,
					"您的位置定位失败,点击 [我的位置] 将重新定位", Toast.LENGTH_SHORT).show();
		} else {
			
			// The contexts are compared by toString, so managers on other screens only move their
			// map and store nothing.
			if (parent.context.toString().equals(TchyMainActivity.instance.toString())) {
				UserManager.setLatitude(location.getLatitude() + "");
				UserManager.setLongitude(location.getLongitude() + "");
				UserManager.setCity(location.getCity());
				
				PreferencesUtil.getInstance().setStringValue("user_location_city", location.getCity());
				// The city, province and district texts are removed in turn. For example,
				// "GuangdongShenzhenNanshanKejiRoad" with those three parts becomes "KejiRoad". A
				// null address is stored as null.
				String address = location.getAddrStr() == null ? null : removePart(removePart(removePart(location.getAddrStr(), location.getCity()), location.getProvince()), location.getDistrict());
				PreferencesUtil.getInstance().setStringValue("user_location_address", address);
				PreferencesUtil.getInstance().setStringValue("user_location_district", location.getDistrict());
				PreferencesUtil.getInstance().setStringValue("user_location_province", location.getProvince());
				PreferencesUtil.getInstance().setStringValue("user_location_lat", location.getLatitude() + "");
				PreferencesUtil.getInstance().setStringValue("user_location_lng", location.getLongitude() + "");
				// The values above use setStringValue and are committed once here, after all have
				// been set.
				PreferencesUtil.getInstance().commit();
				
			}
			
			if (parent.baiduMapView != null && parent.baiduMapView.getMap() != null) {

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0) // 精度设为0
						.direction(location.getDirection())// 方向
						.latitude(location.getLatitude()) // 纬度
						.longitude(location.getLongitude())// 经度
						.build();
				parent.baiduMapView.getMap().setMyLocationData(locData);

				// 获取当前定位信息后移动地图位置
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(location
						.getLatitude(), location.getLongitude()));

				// Exceptions from animateMapStatus are swallowed, so a failed camera move does not
				// escape the callback.
				if (parent.baiduMapView != null && parent.baiduMapView.getMap() != null && msu != null) {
					try {
						parent.baiduMapView.getMap().animateMapStatus(msu);
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	final BaiduMapManager parent;
	
	LocationReceiver(BaiduMapManager parent){
		this.parent = parent;
	}
	
	/**
	 * Every occurrence of part is removed. A null part returns text unchanged, but text itself
	 * must be non-null.
	 */
	private static String removePart(String text, String part) {
		return part == null ? text : text.replace(part, "");
	}
	
}
