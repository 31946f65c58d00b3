/*
 * The daijinquan accounts, in a list that starts empty when the JSON omits it.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class MyDaijinquanListVO extends BaseResponse {
	public ArrayList<DaijinquanAccountVO> list=new ArrayList<DaijinquanAccountVO>();
}
