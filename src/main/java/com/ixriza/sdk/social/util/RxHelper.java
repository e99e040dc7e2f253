/*
 * Emits the single value 1, subscribed on the IO scheduler and delivered on the Android main
 * thread, which gives callers a hop onto the main thread.
 */
package com.ixriza.sdk.social.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    public static Observable<Integer> observeOneOnMainThread() {
        return Observable.just(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
