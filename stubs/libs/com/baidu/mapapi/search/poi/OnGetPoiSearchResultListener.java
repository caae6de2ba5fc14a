/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi), a map service that cannot be had here:
 * a POI search hands on to Android's Geocoder.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
