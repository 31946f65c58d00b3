// Stand-in for the Baidu Map SDK's Polyline: a line overlay (nothing in the app adds one).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    private Polyline(BaiduMap map) {
        super(map, 0, null);
    }
}
