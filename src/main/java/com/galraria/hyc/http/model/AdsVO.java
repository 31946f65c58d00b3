/*
 * Ad entry whose strings are empty rather than null when the JSON omits them.
 */
package com.galraria.hyc.http.model;

public class AdsVO extends BaseResponse {
	public String title="";
	public String imageLink="";
	public String link="";
}
