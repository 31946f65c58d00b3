/*
 * Page of jiayou orders plus a masterSwitchOpened flag; the list starts empty.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class MyJiayouOrderListPageVO extends BaseResponse {
    public ArrayList<MyJiayouOrderVO> list = new ArrayList<>();
    public boolean masterSwitchOpened;
}
