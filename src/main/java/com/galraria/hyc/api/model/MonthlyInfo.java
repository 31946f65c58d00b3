/*
 * Plain monthly record whose fields, including price and billDay, are all strings as received.
 */
package com.galraria.hyc.api.model;

public class MonthlyInfo {
    public String monthlyId;
    public String alias;
    public String status;
    public String billDay;
    public String address;
    public String wyCSP;
    public String fentenixCSP;
    public String price;
}
