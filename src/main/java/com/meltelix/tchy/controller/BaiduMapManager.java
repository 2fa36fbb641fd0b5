/*
 * Drives a caller-supplied Baidu MapView and LocationClient to show the device position.
 * getCurrentLocation picks the my-location marker and registers a listener. It then sets
 * high-accuracy options with bd09ll coordinates and address lookup, starts the client and requests
 * a fix. Fixes reach LocationReceiver, which reads this object's context and map view back through
 * its parent reference. The marker is visible only when the context is the current
 * TchyMainActivity, compared by toString.
 */
package com.meltelix.tchy.controller;

import android.content.Context;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.TchyMainActivity;

/**
 * 百度地图相关操作工具类
 */
public class BaiduMapManager {

	/**
	 * 百度地图客户端
	 */
	private LocationClient mLocationClient = null;
	
	private String optRule;
	
	/**
	 * 百度地图view
	 */
	MapView baiduMapView;
	
	/**
	 * 上下文
	 */
	Context context;
	
	/**
	 * The locationListener initializer runs before this body, but LocationReceiver reads the
	 * parent's fields only when a fix arrives, by which time they are set.
	 */
	public BaiduMapManager(Context context, MapView MapView, LocationClient mLocationClient) {
		
		this.context = context;
		this.baiduMapView = MapView;
		this.mLocationClient = mLocationClient;
		optRule = null;
	}

	
	/**
	 * 定位监听器
	 */
	public BDLocationListener locationListener = new LocationReceiver(this);
	

	// 获取当前位置
	public void getCurrentLocation(BDLocationListener optRule) {

		this.optRule = null;

		baiduMapView.getMap().setMyLocationEnabled(false);

		BitmapDescriptor mCurrentMarker = null;
		// Only the main activity gets the visible marker; any other context gets the transparent
		// icon, so no dot is seen.
		if (context != null && TchyMainActivity.instance != null && context.toString().equals(TchyMainActivity.instance.toString()))
			mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_mylocal);
		else
			mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.transparent_icon);

		MyLocationConfiguration config = new MyLocationConfiguration(null,
				true, mCurrentMarker);
		baiduMapView.getMap().setMyLocationConfigeration(config);

		if (optRule == null) {
			mLocationClient.registerLocationListener(locationListener);
		} else {
			mLocationClient.registerLocationListener(optRule);
		}

		LocationClientOption option;

		// 定位模式
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 回传定位数据的默认坐标系,BD坐标
		option.setIsNeedAddress(true);
		// Options are set before start() so the first fix already uses them; requestLocation then
		// asks for an immediate result.
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}



	/**
	 * 隐藏地图view上的放大缩小按钮
	 */
	public void hideBaiduZoomButton() {
		// 获取地图所有控件
		int count = baiduMapView.getChildCount();
		View zoom = null;
		// The search stops at the first ZoomControls child; if there is none, nothing is hidden.
		for (int i = 0; i < count; i++) {
			View child = baiduMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		//隐藏控件
		if (zoom != null)
			zoom.setVisibility(View.GONE);
	}

}
