package com.meltelix.tchy.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;

/**
 * The freight detail's driving route on its map.
 */
class DrivingOverlayImpl extends DrivingRouteOverlay {

	DrivingOverlayImpl(OrderFreightDetailFragment fragment, BaiduMap map) {
		super(map);
	}
}
