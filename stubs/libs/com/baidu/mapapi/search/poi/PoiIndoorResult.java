/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi), a map service that cannot be had here:
 * a POI search hands on to Android's Geocoder.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
