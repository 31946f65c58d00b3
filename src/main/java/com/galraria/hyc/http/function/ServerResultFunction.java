/*
 * Stream function that lets a response through only when resultCode is exactly "1". Otherwise it
 * ends the stream with an ApiException that carries the server's message and has no cause.
 */
package com.galraria.hyc.http.function;

import com.galraria.hyc.http.exception.ApiException;
import com.galraria.hyc.http.retrofit.HttpResponse;

import io.reactivex.functions.Function;

/**
 * 服务器结果处理：resultCode 不是 "1" 时以服务器的 message 抛出异常
 */
public class ServerResultFunction implements Function<HttpResponse, HttpResponse> {

    @Override
    public HttpResponse apply(HttpResponse response) throws Exception {
        // A null resultCode also fails this check and throws.
        if (!"1".equals(response.resultCode)) {
            throw new ApiException(response.message, null);
        }
        return response;
    }
}
