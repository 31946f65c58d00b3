/*
 * Response reading the certificateInfo JSON array into certificateList of Certificate records.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CertificateList extends BaseResponse {
	@SerializedName("certificateInfo")
	public List<Certificate> certificateList;
}
