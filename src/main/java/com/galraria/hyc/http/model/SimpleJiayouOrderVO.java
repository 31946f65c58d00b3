/*
 * Plain order summary of long amounts, count and time, not tied to BaseResponse.
 */
package com.galraria.hyc.http.model;

public class SimpleJiayouOrderVO {
    public long totalPrice;
    public long actualPrice;
    public long count;
    public String time;
    public long savingPrice;
}
