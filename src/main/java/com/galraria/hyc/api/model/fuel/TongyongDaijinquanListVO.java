/*
 * Wraps DaijinquanVO entries in a list created empty, so it reads as size zero when unset.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

/**
 * 通用代金券
 */
public class TongyongDaijinquanListVO extends BaseResponse {

    public ArrayList<DaijinquanVO> list = new ArrayList<>();

}
