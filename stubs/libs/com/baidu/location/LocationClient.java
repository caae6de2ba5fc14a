/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that cannot be had
 * here: it hands on to Android's LocationManager for the fix and Geocoder for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reports each fix of the device's location providers to its listeners on the main thread, with
 * the address when the option asks for it, until stopped.
 */
public class LocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption locOption) {
        option = locOption;
    }

    public void start() {
        started = true;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                report(last);
            }
            if (started) {
                // The interval is always 1000 ms, whatever setScanSpan was given. In the Baidu
                // SDK, a span of 0 locates just once.
                locationManager.requestLocationUpdates(provider, 1000, 0, providerListener, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(providerListener);
    }

    private void report(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                if (option.needAddress && Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            address = found.get(0);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The coordinates are Android's as given, not converted to the type set by
                // setCoorType as the Baidu SDK does.
                final BDLocation bdLocation = new BDLocation(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation, location.getLatitude(), location.getLongitude(), address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                                listener.onReceiveLocation(bdLocation);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
