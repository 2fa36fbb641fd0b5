// Stand-in for the AMap navigation SDK's AMapNaviListener (the real SDK can't be had here): hears route
// calculations and guided drives.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

public interface AMapNaviListener {

	void onInitNaviFailure();

	void onInitNaviSuccess();

	void onStartNavi(int type);

	void onTrafficStatusUpdate();

	void onLocationChange(AMapNaviLocation location);

	void onGetNavigationText(int type, String text);

	void onEndEmulatorNavi();

	void onArriveDestination();

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onNaviInfoUpdated(AMapNaviInfo naviInfo);

	void onGpsOpenStatus(boolean enabled);

	void onArrivedWayPoint(int wayId);

	void onCalculateRouteFailure(int errorInfo);

	void onCalculateRouteSuccess();
}
