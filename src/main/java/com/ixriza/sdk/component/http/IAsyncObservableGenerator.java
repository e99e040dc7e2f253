package com.ixriza.sdk.component.http;

import io.reactivex.Observable;

/**
 * Makes the request observable when the request runs, on the IO thread, so building the request
 * body is not done on the caller's thread.
 */
public interface IAsyncObservableGenerator<T> {
    Observable<T> generateObservable();
}
