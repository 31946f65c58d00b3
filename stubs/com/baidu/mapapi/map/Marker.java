// Stand-in for the Baidu Map SDK's Marker: an icon drawn at a position on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex, Bundle extraInfo) {
        super(map, zIndex, extraInfo);
        this.position = position;
        this.icon = icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.refresh();
    }
}
