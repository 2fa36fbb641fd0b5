// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (the real SDK can't be had here).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
