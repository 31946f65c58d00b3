/*
 * Account summary whose string fields default to empty rather than null when missing from the
 * JSON.
 */
package com.galraria.hyc.http.model;

public class CarVO extends BaseResponse {
    public String accountId="";
    public String name="";
    public String avatar="";
    public String yijiayou="";
    public String nexttime="";
    public String shanglu="";
    public String licheng="";

}
