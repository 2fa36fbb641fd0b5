/*
 * Lets map screens drive a map's lifecycle and place user markers without depending on its
 * implementation.
 */
package com.meltelix.tchy.controller;

public interface IMapManager {
	/** 地图页面生命周期暂停时何作处理 */
	void onPause();

	/** 地图页面生命周期重新显示时何作处理 */
	void onResume();

	/** 销毁地图 */
	void onDestroyMap();

	/** 命令地图在指定经纬度上打点 */
	void addMarkersToMap(String userAlias, String plateNo, double longitude,double latitude);
}
