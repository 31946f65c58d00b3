/*
 * RxJava error handler that logs a failure and replaces it with the exception produced by
 * ExceptionEngine.
 */
package com.galraria.hyc.http.function;

import com.galraria.hyc.http.exception.ExceptionEngine;
import com.galraria.hyc.utils.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * Error统一处理
 */

public class HttpResultFunction<T> implements Function<Throwable,Flowable<T>> {

    @Override
    public Flowable<T> apply(Throwable throwable) throws Exception {
        LogUtils.e("HttpResultFunction:"+throwable);
        // Returning Flowable.error ends the stream with the converted error, so subscribers see
        // that instead of the raw throwable.
        return  Flowable.error(ExceptionEngine.handleException(throwable)) ;
    }
}
