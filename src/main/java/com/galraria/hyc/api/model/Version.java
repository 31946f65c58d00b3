/*
 * Gson fills `appVersion` from its key. That object holds the min and max version strings, an
 * update message and a download URL.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

public class Version extends BaseResponse {
	@SerializedName("appVersion")
	public AppVersion appVersion;
	
	public class AppVersion {
		public String minAppVersion;
		
		//支持版本
		public String maxAppVersion;
		
		@SerializedName("updateMsg")
		public String updateMsg;
		
		@SerializedName("downloadUrl")
		public String downloadUrl;
		
	}
}
