package com.ixriza.sdk.billing.internal.api;

import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.billing.internal.exception.BillingHttpException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen on a validation request: while the server has not decided (BillingHttpException)
 * the request is sent again after a pause, at most IxriZaPayment.RETRY_LIMIT times; any other
 * error, or one past the limit, ends the request with that error.
 */
public class RetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    private static final long RETRY_DELAY_MS = 1000L;
    private final AtomicInteger retries = new AtomicInteger();

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                if (throwable instanceof BillingHttpException
                        && retries.incrementAndGet() <= IxriZaPayment.RETRY_LIMIT) {
                    return Observable.timer(RETRY_DELAY_MS * retries.get(), TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
