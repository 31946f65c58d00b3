/*
 * Response carrying ProJiayouOrderVO entries in a list initialised to empty.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class ProJiayouOrderListVO extends BaseResponse{

    public ArrayList<ProJiayouOrderVO> proJiayouOrderVOList = new ArrayList<>();

}
