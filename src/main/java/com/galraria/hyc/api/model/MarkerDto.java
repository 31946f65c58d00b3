/*
 * Groups a Baidu map Marker with two BitmapDescriptor icons, initBd and clickRedBd, all set
 * through the constructor.
 */
package com.galraria.hyc.api.model;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;

import java.io.Serializable;

public class MarkerDto implements Serializable {
    public Marker marker;
    public BitmapDescriptor initBd;
    public BitmapDescriptor clickRedBd;
    public MarkerDto(Marker marker, BitmapDescriptor initBd, BitmapDescriptor clickRedBd){
        this.marker = marker;
        this.initBd = initBd;
        this.clickRedBd = clickRedBd;
    }
}
