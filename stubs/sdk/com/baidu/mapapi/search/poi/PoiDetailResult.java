// Stand-in for the Baidu search SDK's PoiDetailResult (the real SDK can't be had here): the app only receives it
// and reads nothing from it.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
