/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that cannot be had
 * here: it hands on to Android's LocationManager for the fix and Geocoder for the address.
 */
package com.baidu.location;

import android.location.Address;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getStreetNumber() {
        return address == null ? null : address.getSubThoroughfare();
    }
}
