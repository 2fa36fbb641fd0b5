// Stand-in for the AMap navigation SDK's AMapNaviLocation (the real SDK can't be had here): the vehicle's place
// during a guided drive. No drive is guided here, so it holds nothing.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
