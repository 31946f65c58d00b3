/*
 * Response with token and accountId strings plus int flags isCar, isBank and isNewUser.
 */
package com.galraria.hyc.api.model;

public class Authorization extends BaseResponse {
	public String token;
	public String accountId;
	public int isCar;
	public int isBank;
	public int isNewUser;
}
