/*
 * Response that carries parking entries in a list initialised to empty.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class ParkingListVO extends BaseResponse{
    public ArrayList<ParkingVO> list = new ArrayList<ParkingVO>();
}
