/*
 * Wraps a list of daijinquan accounts that starts empty when the JSON omits it.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class DaijinquanAccountListVO extends BaseResponse {
	public ArrayList<DaijinquanAccountVO> list=new ArrayList<DaijinquanAccountVO>();
}
