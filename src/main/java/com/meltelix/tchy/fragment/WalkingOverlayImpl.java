package com.meltelix.tchy.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;

/**
 * The freight detail's walking route on its map.
 */
class WalkingOverlayImpl extends WalkingRouteOverlay {

	WalkingOverlayImpl(OrderFreightDetailFragment fragment, BaiduMap map) {
		super(map);
	}
}
