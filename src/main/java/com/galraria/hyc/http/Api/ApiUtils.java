/*
 * Builds each service interface from the shared Retrofit instance on first request and caches it
 * in a static field, so every later call returns that same proxy.
 */
package com.galraria.hyc.http.Api;

import android.content.Context;

import com.galraria.hyc.http.retrofit.RetrofitUtils;

/**
 * 服务器接口管理类
 */
public class ApiUtils {

    private static UserApi userApi;
    private static HycApi hycApi;

    /**
     * 获取用户信息相关接口
     *
     * @return UserApi
     */
    public static UserApi getUserApi(Context context) {
        if (userApi == null) {
            // The context is only used on this first call; later calls with another context still
            // get the cached proxy.
            userApi = RetrofitUtils.get().retrofit(context).create(UserApi.class);
        }
        return userApi;
    }

    /**
     * 获取HycApi接口
     *
     * @return HycApi
     */
    public static HycApi getHycApi(Context context) {
        if (hycApi == null) {
            hycApi = RetrofitUtils.get().retrofit(context).create(HycApi.class);
        }
        return hycApi;
    }
}
