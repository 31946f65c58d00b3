/*
 * Wraps DaijinquanAccountVO entries, in the same shape as DaijinquanAccountListVO, starting with
 * an empty list.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

public class MyDaijinquanListVO extends BaseResponse {
    public ArrayList<DaijinquanAccountVO> list = new ArrayList<DaijinquanAccountVO>();

}
