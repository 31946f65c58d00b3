// Stand-in for the Baidu Location SDK's LocationClientOption: the settings a LocationClient locates with.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";
    int scanSpan;
    LocationMode locationMode;
    boolean openGps;
    boolean needDeviceDirect;
    boolean isNeedAddress;

    /** Kept as given; coordinates are passed on as Android's location services report them. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 the client locates once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** High accuracy uses GPS as well as the network. */
    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
        if (mode == LocationMode.Hight_Accuracy) {
            openGps = true;
        }
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    /** Whether fixes carry province, city and address, looked up with Android's Geocoder. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
