/*
 * Wraps raw HttpResponse observables so that each response is mapped through ServerResultFunction
 * on the io scheduler and delivered on the Android main thread. Overloads that take a
 * LifecycleProvider also end the stream with the lifecycle, either automatically or at a given
 * Activity or Fragment event. A null provider falls back to the plain version. All overloads
 * return a raw Observable, so callers cast the emitted value themselves.
 */
package com.galraria.hyc.http.observer;

import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.function.ServerResultFunction;
import com.galraria.hyc.http.retrofit.HttpResponse;
import com.galraria.hyc.utils.LogUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class HttpRxObservable {

    /**
     * Because map sits upstream of observeOn, ServerResultFunction runs on the io thread and only
     * the mapped result reaches subscribers on the main thread.
     */
    public static Observable getObservable(Observable<HttpResponse> observable) {
        return observable
                .map(new ServerResultFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable getObservable(Observable<HttpResponse> observable,
                                           LifecycleProvider provider) {
        if (provider != null) {
            // bindToLifecycle stops the stream at the lifecycle event matching the current state;
            // this overload is the only one that also routes errors through HttpResultFunction via
            // onErrorResumeNext.
            return observable.map(new ServerResultFunction())
                    .compose(provider.bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return getObservable(observable);
        }
    }

    public static Observable getObservable(Observable<HttpResponse> observable,
                                           LifecycleProvider<ActivityEvent> provider,
                                           ActivityEvent event) {
        if (provider != null) {
            // bindUntilEvent stops delivery once the given ActivityEvent occurs, so a caller can
            // end the request at a chosen point such as pause or destroy.
            return observable.map(new ServerResultFunction())
                    .compose(provider.bindUntilEvent(event))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return getObservable(observable);
        }
    }

    public static Observable getObservable(Observable<HttpResponse> observable,
                                           LifecycleProvider<FragmentEvent> provider,
                                           FragmentEvent event) {
        if (provider != null) {
            // Same chain as the Activity version, but the stream ends at the given FragmentEvent.
            return observable.map(new ServerResultFunction())
                    .compose(provider.bindUntilEvent(event))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return getObservable(observable);
        }
    }

    /**
     * Logs request parameters as Gson JSON under an "[http request]:" tag; a null map is rendered
     * by Gson as the text null.
     */
    private static void showLog(Map<String, Object> map) {
        if (map == null || map.size() == 0) {
            LogUtils.e("[http request]:");
        }
        LogUtils.e("[http request]:" + new Gson().toJson(map));
    }

}
