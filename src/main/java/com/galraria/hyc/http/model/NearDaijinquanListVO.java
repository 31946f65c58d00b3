/*
 * List of nearby station entries that starts empty when the JSON omits it.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class NearDaijinquanListVO extends BaseResponse {
	public ArrayList<NearDaijinquanItemVO> list=new ArrayList<NearDaijinquanItemVO>();
}
