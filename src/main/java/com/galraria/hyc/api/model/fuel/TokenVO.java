/*
 * Response carrying one `key` string, which starts empty.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

public class TokenVO extends BaseResponse {
    public String key = "";
}
