/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi), a map service that cannot be had here:
 * a POI search hands on to Android's Geocoder.
 */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks the keyword up in the city through Geocoder, off the main thread, and answers on it.
 */
public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener resultListener) {
        listener = resultListener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PoiInfo> pois = new ArrayList<>();
                try {
                    // the city (empty when unknown) narrows the place, unless the keyword names it already
                    String place = option.keyword.contains(option.city) ? option.keyword : option.city + option.keyword;
                    List<Address> found = new Geocoder(SDKInitializer.getContext(), Locale.CHINA)
                            .getFromLocationName(place, option.pageCapacity);
                    for (Address address : found == null ? new ArrayList<Address>() : found) {
                        PoiInfo poi = new PoiInfo();
                        poi.name = address.getFeatureName();
                        poi.address = address.getAddressLine(0);
                        poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                        pois.add(poi);
                    }
                } catch (IOException e) {
                    // An IOException here gives an empty result, RESULT_NOT_FOUND, where the Baidu
                    // SDK reports NETWORK_ERROR.
                    e.printStackTrace();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetPoiResult(new PoiResult(pois));
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
