/*
 * Maps any Throwable to an ApiException with a fixed Chinese text chosen by error type; the
 * original error is kept as the cause. An existing ApiException is returned unchanged, so a server
 * message is not wrapped twice. For example, HTTP 404 becomes "服务器错误(404)".
 */
package com.galraria.hyc.http.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * 异常统一转换：把网络、HTTP、解析等错误转成带说明的 ApiException
 */
public class ExceptionEngine {

    public static Throwable handleException(Throwable e) {
        if (e instanceof ApiException) {
            return e;
        }
        if (e instanceof HttpException) {
            return new ApiException("服务器错误(" + ((HttpException) e).code() + ")", e);
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException("数据解析错误", e);
        }
        if (e instanceof IOException) {
            return new ApiException("网络连接失败，请稍后再试", e);
        }
        return new ApiException("未知错误", e);
    }
}
