/*
 * Wraps NearDaijinquanItemVO entries in a list created empty.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

public class NearDaijinquanListVO extends BaseResponse {
    public ArrayList<NearDaijinquanItemVO> list = new ArrayList<NearDaijinquanItemVO>();
}
