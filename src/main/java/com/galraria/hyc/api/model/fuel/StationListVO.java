/*
 * Wraps StationVO entries and overrides `toString` for compact logging.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

public class StationListVO extends BaseResponse {
    public ArrayList<StationVO> list = new ArrayList<StationVO>();

    @Override
    public String toString() {
        // This reads the inherited `resultCode` and calls `list.size()`, so it relies on `list`
        // being non-null. A fresh instance with code 0 prints "[resultCode=0,list.size=0]" if
        // `resultCode` is numeric.
        return "[resultCode=" + resultCode + ",list.size=" + list.size() + "]";
    }
}
