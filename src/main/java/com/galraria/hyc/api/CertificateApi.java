/*
 * Fetches the certificates a monthly application needs for one parking lot by posting parkingId to
 * certificate/list.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.CertificateList;

/**
 * 办理包月需要上传的证件
 */
public class CertificateApi {

	public void getCertificates(String parkingId, ResponseCallback<CertificateList> callback) {
		ApiClient.post("certificate/list", CertificateList.class, callback, "parkingId", parkingId);
	}
}
