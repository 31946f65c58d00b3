/*
 * Holds a coupon list that starts empty, so an absent field gives zero items.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;
import java.util.List;

public class CouponListVO extends BaseResponse {
	public List<CouponVO> list = new ArrayList<CouponVO>();
}
