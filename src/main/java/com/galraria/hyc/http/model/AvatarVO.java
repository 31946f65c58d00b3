/*
 * Carries only an avatar string besides the inherited result code and message.
 */
package com.galraria.hyc.http.model;

public class AvatarVO extends BaseResponse {
	public String avatar;
}
