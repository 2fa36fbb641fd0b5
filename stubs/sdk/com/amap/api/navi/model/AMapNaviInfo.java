// Stand-in for the AMap navigation SDK's AMapNaviInfo (the real SDK can't be had here): the progress of a guided
// drive. No drive is guided here, so it holds nothing.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
