/*
 * Common result envelope; Gson fills both fields from the JSON keys of the same name.
 */
package com.galraria.hyc.http.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的通用结果：resultCode 为 "1" 表示成功
 */
public class HttpResponse {
    @SerializedName("resultCode")
    public String resultCode;
    @SerializedName("message")
    public String message;
}
