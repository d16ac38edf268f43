// Stand-in for the Baidu location SDK's fix: position and accuracy from Android, city and address
// from Android's Geocoder.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    String city;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
