package com.meltelix.tchy.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;

/**
 * The freight detail's transit route on its map.
 */
class TransitOverlayImpl extends TransitRouteOverlay {

	TransitOverlayImpl(OrderFreightDetailFragment fragment, BaiduMap map) {
		super(map);
	}
}
