/*
 * Pairs a payment result string, empty by default, with a server response.
 */
package com.galraria.hyc.http.model;

public class PayResultVO {
    public String payResult = "";
    public BaseResponse response;
}
