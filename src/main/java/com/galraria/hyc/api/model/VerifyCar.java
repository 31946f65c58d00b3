/*
 * Five strings, each pinned by @SerializedName to a key equal to its field name, so renaming a
 * Java field keeps the JSON key the same.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

public class VerifyCar {
	
	@SerializedName("loginName")
	public String loginName;
	
	@SerializedName("carNum")
	public String carNum;
	
	@SerializedName("imageName")
	public String imageName;
	
	@SerializedName("engineNumLast4")
	public String engineNumLast4;
	
	@SerializedName("vinLast6")
	public String vinLast6;
	

}
