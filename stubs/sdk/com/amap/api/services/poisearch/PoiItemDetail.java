// Stand-in for the AMap search SDK's PoiItemDetail (the real SDK can't be had here): the details of one place.
// No detail search is made here, so it holds nothing.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
