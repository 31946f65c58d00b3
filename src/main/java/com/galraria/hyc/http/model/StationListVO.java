/*
 * Response carrying StationVO entries, with a short toString for logging.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class StationListVO extends BaseResponse {

    public ArrayList<StationVO> list = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder toString = new StringBuilder();
        toString.append("[");
        toString.append("resultCode=").append(resultCode).append(",");
        // Only the list size is printed, not the stations, so the string stays short for large
        // lists.
        toString.append("list.size=").append(list.size());
        toString.append("]");
        return toString.toString();
    }
}
