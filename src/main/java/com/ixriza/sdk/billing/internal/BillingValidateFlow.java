/*
 * Validates a batch of purchases with the server, consumes each one the server accepts, and
 * reports one combined result. validate builds one request per purchase wrapper, and each
 * request's outcome is handled by ResultConsumer or ErrorConsumer; accepted purchases go on
 * through doConsumeFlow. Every path for a wrapper ends in notifyComplete, which appends a code to
 * resultList and counts down taskCount. When the count reaches zero, it posts the combined result
 * on the main handler and, inside a restore, asks the billing flow for its next item. validate
 * sets currentPayInfo and launchPay, and they are read when the last task finishes.
 */
package com.ixriza.sdk.billing.internal;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.billing.internal.api.ApiManager;
import com.ixriza.sdk.billing.internal.api.RetryFunction;
import com.ixriza.sdk.billing.internal.exception.BillingHttpException;
import com.ixriza.sdk.billing.internal.repository.BillingRepository;
import com.ixriza.sdk.billing.model.BillingHttpResult;
import com.ixriza.sdk.billing.model.OrderCache;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.component.http.util.RxUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.util.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class BillingValidateFlow<T> {
    private final BaseBillingFlow<T> billingFlow;
    /**
     * This flow only checks whether restoreFlow is null: a non-null value means validation runs
     * inside a restore, so processNext is called once a batch finishes.
     */
    private final BaseRestoreFlow<T> restoreFlow;

    /**
     * Number of wrapper tasks still running. validate creates a new counter for each non-empty
     * list, and notifyComplete decrements it.
     */
    private AtomicInteger taskCount;

    /**
     * Code for each finished task, in completion order. In this class it only ever receives 0 for
     * validated-and-consumed or 100 for any failure.
     */
    private final List<Integer> resultList = new ArrayList<>();
    private boolean launchPay;
    private PayInfo currentPayInfo;

    BillingValidateFlow(BaseBillingFlow<T> billingFlow, BaseRestoreFlow<T> restoreFlow) {
        this.billingFlow = billingFlow;
        this.restoreFlow = restoreFlow;
    }

    /**
     * On success, a product type of 1 reports code 8 instead of starting a purchase; any other
     * type launches billingFlow.purchase(currentPayInfo). Failure forwards the single task's own
     * code, or 100 when there were several tasks.
     */
    private void callbackOnUiThread(final boolean success) {
        BillingManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    if (currentPayInfo != null
                            && currentPayInfo.getProductType() == 1) {
                        if (billingFlow.purchaseCallback != null){
                            billingFlow.purchaseCallback.onComplete(currentPayInfo, 8);
                        }
                    }else {
                        billingFlow.purchase(currentPayInfo);
                    }
                } else if (resultList.size() == 1) {
                    if (billingFlow.purchaseCallback != null) {
                        billingFlow.purchaseCallback.onComplete(currentPayInfo, resultList.get(0));
                    }
                } else {
                    if (billingFlow.purchaseCallback != null) {
                        // 多个结果中有失败时，反馈订单校验失败
                        billingFlow.purchaseCallback.onComplete(currentPayInfo, 100);
                    }
                }
            }
        });
    }

    /**
     * launchPay decides whether the combined result is reported to purchaseCallback. Each wrapper
     * gets its own request chain, and the chains complete independently and in any order.
     */
    void validate(List<BasePurchaseWrapper<T>> wrapperList, final PayInfo payInfo, final boolean launchPay) {
        this.launchPay = launchPay;
        this.currentPayInfo = payInfo;
        if (wrapperList != null && wrapperList.size() > 0) {
            // The counter is sized to the list. For example, with 3 wrappers it starts at 3, and
            // the combined callback fires only after the third notifyComplete.
            taskCount = new AtomicInteger(wrapperList.size());
            for (final BasePurchaseWrapper<T> wrapper : wrapperList) {
                requestValidate(wrapper)
                        .flatMap(new Function<SdkHttpResult, ObservableSource<SdkHttpResult>>() {
                            @Override
                            public ObservableSource<SdkHttpResult> apply(SdkHttpResult result) throws Exception {
                                // A null result is turned into an error, so it goes through
                                // retryWhen and, once retries stop, ends in ErrorConsumer with
                                // code 100.
                                if (null == result) {
                                    return Observable.error(new BillingHttpException(StringDecryptor.decrypt("", "")));
                                }
                                String rspData = result.getRspData() == null ? "" : String.valueOf(result.getRspData());
                                // The raw response data is URL-decoded before parsing. Empty data
                                // skips decoding and is parsed as an empty string.
                                BillingHttpResult billingHttpResult = GsonUtil.fromJsonStr(TextUtils.isEmpty(rspData) ? "" : URLDecoder.decode(rspData, StringDecryptor.decrypt("", "")), BillingHttpResult.class);
                                // Only an unsuccessful response whose body parses with status 3
                                // becomes an error; every other result passes through to
                                // ResultConsumer.
                                if (!result.isSuccess() && billingHttpResult != null) {
                                    if (billingHttpResult.getStatus() == 3) {
                                        return Observable.error(new BillingHttpException(StringDecryptor.decrypt("", ""))); //走一个异常流程去触发后续的retry
                                    }
                                }
                                return Observable.just(result);
                            }
                        })
                        .retryWhen(new RetryFunction())
                        .compose(RxUtil.<SdkHttpResult>io_main())
                        .subscribe(new ResultConsumer(wrapper), new ErrorConsumer(wrapper));
            }
        } else {
            // An empty or null list validates nothing. This path never calls notifyComplete, so
            // taskCount and resultList stay untouched and processNext is not triggered.
            if (launchPay) {
                if (payInfo!=null && payInfo.getProductType() == 1) {
                    BillingManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (billingFlow.purchaseCallback != null) {
                                billingFlow.purchaseCallback.onComplete(payInfo, 8);
                            }
                        }
                    });
                }else {
                    billingFlow.purchase(payInfo);
                }
            }
        }
    }

    /**
     * Handles a response that got past the retry stage. Each branch ends in either a consume
     * attempt or notifyComplete(100).
     */
    private class ResultConsumer implements Consumer<SdkHttpResult> {
        private final BasePurchaseWrapper<T> wrapper;

        private ResultConsumer(BasePurchaseWrapper<T> wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void accept(SdkHttpResult result) throws Exception {
            // The successful payload is serialized back to JSON here, without the URL decoding the
            // flatMap stage applies to the same data.
            if (result.isSuccess()) {
                String dataJson = GsonUtil.toJsonStr(result.getRspData());
                BillingHttpResult billingHttpResult = GsonUtil.fromJsonStr(TextUtils.isEmpty(dataJson) ? "" : dataJson, BillingHttpResult.class);
                if (null == billingHttpResult) {
                    Map<String, Object> reportParams = BillingReporter.assembleBasicParams(wrapper, result.getRtnCode(), StringDecryptor.decrypt("", ""), false);
                    BillingReporter.reportFatal(StringDecryptor.decrypt("", ""), reportParams);
                    notifyComplete(100);
                } else {
                    // Statuses 1, 2 and 4 lead to consumption; 3 and any unknown status count as
                    // failure.
                    switch (billingHttpResult.getStatus()) {
                        case 1:
                        case 2:
                        case 4:
                            if (billingHttpResult.getStatus() == 1) {
                                PayInfo payInfo = wrapper.getPayInfo();
                                // Only a first-time verification (status 1, not a repeat) of
                                // product type 0 reports a pay event, so a repeated verification
                                // is not reported twice.
                                if (payInfo != null && payInfo.getProductType() == 0 && !billingHttpResult.isRepeatVerify()) {
                                    BillingReporter.reportPay(payInfo, wrapper.getOrderId(), "", "");
                                }
                            }

                            // Each wrapper gets a fresh consume flow, and its retry count starts
                            // at 0.
                            BaseConsumeFlow<T> consumeFlow = billingFlow.createConsumeFlow();
                            doConsumeFlow(consumeFlow, wrapper, 0);
                            break;
                        // Status 3 can still arrive here on a successful response, because the
                        // flatMap stage only errors on status 3 when the response is unsuccessful.
                        case 3:
                            Map<String, Object> reportParamsRetry = BillingReporter.assembleBasicParams(wrapper, result.getRtnCode(), StringDecryptor.decrypt("", ""), false);
                            BillingReporter.reportFatal(StringDecryptor.decrypt("", ""), reportParamsRetry);
                            notifyComplete(100);
                            break;
                        default:
                            notifyComplete(100);
                            break;
                    }
                }
            } else {
                // Reached for an unsuccessful response that was not turned into an error, such as
                // a body that failed to parse or a status other than 3.
                Map<String, Object> reportParams = BillingReporter.assembleBasicParams(wrapper, result.getRtnCode(), StringDecryptor.decrypt("", ""), false);
                BillingReporter.reportFatal(StringDecryptor.decrypt("", ""), reportParams);
                notifyComplete(100);
            }
        }
    }

    /**
     * Allows at most two consume attempts. retryTimes 0 fails and retries with 1; if that also
     * fails, a fatal report is sent and the task records 100.
     */
    private void doConsumeFlow(final BaseConsumeFlow<T> consumeFlow, final BasePurchaseWrapper<T> wrapper, final int retryTimes) {
        consumeFlow.consume(wrapper, wrapper.getProductType(), new ConsumeCallback() {
            @Override
            public void onComplete(boolean success, String responseCode, String errorMsg) {
                reportConsumeResult(wrapper, responseCode, errorMsg, success);
                if (success) {
                    // The task is marked complete before the cached order is removed. The order is
                    // stored under both the order id and the game order sn, and each key is
                    // deleted only when it is non-empty.
                    notifyComplete(0);
                    if (!TextUtils.isEmpty(wrapper.getOrderId())) {
                        billingFlow.deleteCache(wrapper.getOrderId());
                    }
                    if (!TextUtils.isEmpty(wrapper.getGameOrderSn())) {
                        billingFlow.deleteCache(wrapper.getGameOrderSn());
                    }
                } else {
                    // A capacity of 3 with load factor 1 holds the three entries below without
                    // resizing.
                    Map<String, Object> retryConsumeParams = new HashMap<>(3, 1);
                    retryConsumeParams.put(StringDecryptor.decrypt("", ""), wrapper.getOrderId());
                    retryConsumeParams.put(StringDecryptor.decrypt("", ""), retryTimes);
                    retryConsumeParams.put(StringDecryptor.decrypt("", ""), responseCode);
                    BillingReporter.reportInfo(StringDecryptor.decrypt("", ""), retryConsumeParams);
                    if (retryTimes < 1) {
                        doConsumeFlow(consumeFlow, wrapper, retryTimes + 1);
                    } else {
                        Map<String, Object> consumeParams = BillingReporter.assembleBasicParams(wrapper, String.valueOf(responseCode), errorMsg, false);
                        consumeParams.put(StringDecryptor.decrypt("", ""), wrapper.getPayInfo() == null ? "" : wrapper.getPayInfo().getGameOrderSn());
                        consumeParams.put(StringDecryptor.decrypt("", ""), wrapper.getOrderId());
                        BillingReporter.reportFatal(StringDecryptor.decrypt("", ""), consumeParams);
                        notifyComplete(100);
                    }
                }
            }
        });
    }

    /**
     * Runs for every consume attempt, whether it succeeded or failed, so each retry is reported as
     * well as the final outcome.
     */
    private void reportConsumeResult(BasePurchaseWrapper<T> wrapper, String responseCode, String errorMsg, boolean success) {
        Map<String, Object> consumeParams = BillingReporter.assembleBasicParams(wrapper, responseCode, errorMsg, success);
        consumeParams.put(StringDecryptor.decrypt("", ""), wrapper.getPayInfo() == null ? "" : wrapper.getPayInfo().getGameOrderSn());
        consumeParams.put(StringDecryptor.decrypt("", ""), wrapper.getOrderId());
        BillingReporter.reportInfo(StringDecryptor.decrypt("", ""), consumeParams);
    }

    /**
     * Reached when retryWhen stops retrying or the chain throws. The task is counted as failed
     * before the report, which uses code 6 and the stack trace.
     */
    private class ErrorConsumer implements Consumer<Throwable> {
        private final BasePurchaseWrapper<T> wrapper;

        public ErrorConsumer(BasePurchaseWrapper<T> wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            notifyComplete(100);

            Map<String, Object> errorReportParams = BillingReporter.assembleBasicParams(wrapper, String.valueOf(6), Log.getStackTraceString(throwable), false);
            BillingReporter.reportFatal(StringDecryptor.decrypt("", ""), errorReportParams);
        }
    }

    /**
     * Synchronized so that concurrent completions append to resultList and decrement the counter
     * one at a time. Only the caller that brings the count to zero or below reports the combined
     * result.
     */
    private synchronized void notifyComplete(final int result) {
        resultList.add(result);

        final int remainCount = taskCount.decrementAndGet();
        LogUtil.e(StringDecryptor.decrypt("", "") + remainCount);
        if (remainCount <= 0) {
            // Without launchPay or a callback, results are still collected but nothing is posted.
            if (billingFlow.purchaseCallback != null && launchPay) {
                // For example, results [0, 100] make allSuccess false. Because there are two
                // results, callbackOnUiThread then reports 100.
                boolean allSuccess = true;
                for (int code : resultList) {
                    if (code != 0) {
                        allSuccess = false;
                        break;
                    }
                }
                callbackOnUiThread(allSuccess);
            }
            if(restoreFlow != null){ //恢复流程中
                billingFlow.processNext();
            }
        }
    }

    /**
     * Blocks the calling thread for up to 2000 ms while waiting for biz info. The callback is
     * registered before requestBizInfo so that a fast response is not missed. On timeout, curUser
     * keeps its previous value.
     */
    private void fillCurUser(final PayInfo payInfo) {
        //上传可能包含的角色信息,等待时间不能太长
        final long excuteStart = System.currentTimeMillis();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        BillingManager.getInstance().addBizInfoCallback(new BillingManager.BizInfoCallback() {
            @Override
            public void onBizInfoResponse(String response) {
                LogUtil.e(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + response);
                LogUtil.e(StringDecryptor.decrypt("", "") + response);
                try {
                    // The response is stored URL-encoded. If encoding fails, the exception is
                    // printed, and the finally block still releases the latch.
                    payInfo.setCurUser(URLEncoder.encode(response, StringDecryptor.decrypt("", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //解除阻塞
                    countDownLatch.countDown();
                }
            }
        });
        BillingManager.getInstance().requestBizInfo();


        try {
            //最多等待2秒
            countDownLatch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early. It is reported, and validation continues with
            // whatever curUser holds.
            BillingReporter.reportInfo(e);
        }
        reportBizInfoCost(payInfo,excuteStart);
        LogUtil.e(StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "") + (System.currentTimeMillis() - excuteStart));
    }

    /**
     * Reports the wait's start time, elapsed milliseconds, bizInfo and curUser. Any throwable is
     * swallowed so that reporting cannot break validation.
     */
    private void reportBizInfoCost(PayInfo payInfo, long start) {
        try {
            long cost = System.currentTimeMillis() - start;
            LogUtil.e(StringDecryptor.decrypt("", "") + cost);
            // Capacity 5 leaves room for the four entries below.
            Map<String, Object> params = new HashMap<>(5);
            params.put(StringDecryptor.decrypt("", ""), start);
            params.put(StringDecryptor.decrypt("", ""), cost);
            params.put(StringDecryptor.decrypt("", ""), payInfo.getBizInfo());
            params.put(StringDecryptor.decrypt("", ""), payInfo.getCurUser());
            BillingReporter.reportInfo(StringDecryptor.decrypt("", ""), params);
        }catch (Throwable throwable){
        }
    }

    /**
     * Builds the validation request for one wrapper and fills in its PayInfo first; the second
     * branch recovers it from the local repository when needed.
     */
    private Observable<SdkHttpResult> requestValidate(final BasePurchaseWrapper<T> wrapper) {
        // This is a reference comparison, so only the exact instance returned by PayInfo.empty()
        // takes the recovery branch.
        if (wrapper.getPayInfo() != PayInfo.empty()) {
            LogUtil.e(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

            // The cache write runs on the io scheduler and is not awaited, so the request is not
            // delayed by it. Writes are keyed by order id and skipped when the id is empty.
            if (wrapper.shouldCache()){
                Observable.just(wrapper.getOrderId())
                        .map(new Function<String, Object>() {
                            @Override
                            public Object apply(String objectId) throws Exception {
                                if (!TextUtils.isEmpty(objectId)){
                                    billingFlow.saveCache(objectId, OrderCache.toJson(wrapper.getPayInfo()));
                                }
                                return objectId;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }

            // Role info is added when it is missing or when the wrapper was restored from cache.
            if (TextUtils.isEmpty(wrapper.getPayInfo().getCurUser()) || wrapper.isFromCache()) {
                fillCurUser(wrapper.getPayInfo()); //补充角色信息
            }
            return ApiManager.getInstance().requestValidate(wrapper,wrapper.getPayInfo(),billingFlow.getPaySdkVersion(),wrapper.getProductType());
        }else {
            LogUtil.e(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            // Looks up the stored order by id synchronously. An empty id or a missing record
            // leaves info null, and PayInfo.empty() is then sent after fillCurUser runs on it.
            PayInfo info = TextUtils.isEmpty(wrapper.getOrderId()) ? null : GsonUtil.fromJsonStr(BillingRepository.getInstance().querySync(wrapper.getOrderId()), PayInfo.class);
            if (info == null) info = PayInfo.empty();
            fillCurUser(info); //补充角色信息
            return ApiManager.getInstance().requestValidate(wrapper,info,billingFlow.getPaySdkVersion(),wrapper.getProductType());
        }
    }

}
