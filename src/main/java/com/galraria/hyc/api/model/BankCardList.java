/*
 * Response reading the bankCardList JSON array into a list of BankCard records.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankCardList extends BaseResponse {
	@SerializedName("bankCardList")
	public List<BankCard> bankCardList;
}
