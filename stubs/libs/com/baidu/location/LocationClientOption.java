/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that cannot be had
 * here: it hands on to Android's LocationManager for the fix and Geocoder for the address.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        needAddress = isNeedAddress;
    }
}
