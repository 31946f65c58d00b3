/*
 * Lazy singleton that holds one Retrofit instance, built on first use with Gson parsing and
 * RxJava2 call adapters. Both accessors are synchronized, so concurrent first calls create only
 * one of each.
 */
package com.galraria.hyc.http.retrofit;

import android.content.Context;

import com.galraria.hyc.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例：服务器地址取自资源 R.string.server_base_url，Gson 解析，RxJava2 适配
 */
public class RetrofitUtils {

    private static RetrofitUtils instance;

    private Retrofit retrofit;

    public static synchronized RetrofitUtils get() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public synchronized Retrofit retrofit(Context context) {
        // Only the first context is used; later calls return the cached instance and ignore their
        // context, so the base URL is read once per process.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.server_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
