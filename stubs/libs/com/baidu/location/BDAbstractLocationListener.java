/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that cannot be had
 * here: it hands on to Android's LocationManager for the fix and Geocoder for the address.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
