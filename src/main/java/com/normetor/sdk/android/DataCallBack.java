/*
 * Receives an error code, a reason and a result string.
 */
package com.normetor.sdk.android;

public abstract interface DataCallBack {
	public abstract void resultLoaded(int error_code, String reason, String result);
}
