/*
 * Parking entry with coordinates, distance, name, address and a price kept as text; the fixed
 * serialVersionUID keeps its serialized form stable.
 */
package com.galraria.hyc.http.model;

import java.io.Serializable;

public class ParkingVO extends BaseResponse implements Serializable{
    private static final long serialVersionUID = -7644057357474669116L;
    public double lat;
    public double lng;
    public double distance;
    public String name;
    public String address;

    public String price;
}
