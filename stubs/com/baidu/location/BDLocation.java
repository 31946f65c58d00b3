// Stand-in for the Baidu Location SDK's BDLocation: one location result, as LocationClient built it from Android's location services.
package com.baidu.location;

public class BDLocation {

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province;
    private final String city;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, float radius,
               String province, String city, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    /** 61 a GPS fix, 161 a network fix; 62 no provider to locate with, 167 location permission refused. */
    public int getLocType() {
        return locType;
    }

    /** Degrees; Double.MIN_VALUE when the location failed, as in the SDK. */
    public double getLatitude() {
        return latitude;
    }

    /** Degrees; Double.MIN_VALUE when the location failed, as in the SDK. */
    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** Baidu's own city code; Android's location services have nothing like it, so it is always null. */
    public String getCityCode() {
        return null;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
