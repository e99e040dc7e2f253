package com.ixriza.sdk.component.http.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Rx observer that hands each event to one hook: doOnStart when subscribed, doOnNext for each
 * item, doOnError on failure (which ends the stream, so doOnComplete does not follow it) and
 * doOnComplete at the end.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        doOnStart();
    }

    @Override
    public void onNext(T t) {
        doOnNext(t);
    }

    @Override
    public void onError(Throwable e) {
        doOnError(e);
    }

    @Override
    public void onComplete() {
        doOnComplete();
    }

    protected abstract void doOnStart();

    protected abstract void doOnNext(T t);

    protected abstract void doOnError(Throwable e);

    protected abstract void doOnComplete();
}
