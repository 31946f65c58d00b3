/*
 * Holds `amountArray` and `favourable` as raw strings, which are left unparsed.
 */
package com.galraria.hyc.api.model;

import java.io.Serializable;

public class RechargeMoneyResp extends BaseResponse implements Serializable{
    public String amountArray;
    public String favourable;
}
