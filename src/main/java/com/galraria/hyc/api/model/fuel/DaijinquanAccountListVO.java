/*
 * Wraps DaijinquanAccountVO entries. The list is created empty, so it reads as size zero until
 * something replaces it.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

public class DaijinquanAccountListVO extends BaseResponse {
    public ArrayList<DaijinquanAccountVO> list = new ArrayList<DaijinquanAccountVO>();
}
