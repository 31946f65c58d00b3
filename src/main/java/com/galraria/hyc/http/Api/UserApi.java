/*
 * Retrofit declaration whose login call sends every map entry as a query parameter on a GET to
 * user/login, returning an RxJava Observable.
 */
package com.galraria.hyc.http.Api;

import com.galraria.hyc.http.retrofit.HttpResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface UserApi {

    //登录
    @GET("user/login")
    Observable<HttpResponse> login(@QueryMap Map<String, Object> options);
}
