/*
 * Page of daijinquan orders; the list starts empty, so an absent field yields zero orders.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class DaijinquanOrderListPageVO extends BaseResponse {
	public ArrayList<DaijinquanOrderVO> list=new ArrayList<DaijinquanOrderVO>();
}
