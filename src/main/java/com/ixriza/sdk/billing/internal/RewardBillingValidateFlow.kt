/*
 * Validates a reward order purchase with the server and tells the caller the result through
 * RewardClaimCallback. validate builds a PayInfo from the reward order and attaches it to the
 * wrapper, and startValidate sends it through ApiManager as an Rx chain with a retry handler.
 * handleValidateResult then picks success or failure from the response and the parsed billing
 * status. Consumption follows only for status 1, 2 or 4. Each branch ends in one complete call,
 * which posts the callback to the main handler, and failures are also sent to BillingReporter.
 */
package com.ixriza.sdk.billing.internal

import com.ixriza.sdk.billing.BillingReporter
import com.ixriza.sdk.billing.BillingStrings
import com.ixriza.sdk.billing.IxriZaPayment
import com.ixriza.sdk.billing.internal.api.ApiManager
import com.ixriza.sdk.billing.internal.api.RetryHandler
import com.ixriza.sdk.billing.internal.exception.BillingHttpException
import com.ixriza.sdk.billing.model.BillingHttpResult
import com.ixriza.sdk.billing.model.PayInfo
import com.ixriza.sdk.billing.model.RewardOrderInfo
import com.ixriza.sdk.component.http.util.RxUtil
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.core.util.GsonUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.net.URLDecoder

/**
 * Validates reward order purchases with the server, reports the outcome
 * and consumes the purchase where the server result allows it.
 */
class RewardBillingValidateFlow(private val billingFlow: BaseBillingFlow<*>) {

    fun validate(
        rewardOrderInfo: RewardOrderInfo?,
        purchaseWrapper: BasePurchaseWrapper<*>?,
        callback: IxriZaPayment.RewardClaimCallback,
    ) {
        // With a missing order or wrapper, no request is made; the failure is reported and the
        // callback gets code 201.
        if (rewardOrderInfo == null || purchaseWrapper == null) {
            val productId = rewardOrderInfo?.productId ?: ""
            reportValidationError(
                purchaseWrapper = purchaseWrapper,
                productId = productId,
                reason = BillingStrings.decode("", ""),
            )
            complete(callback, productId, false, 201)
            return
        }
        // Inside apply, bizInfo refers to the PayInfo's own field, just copied from the reward
        // order, so curUser ends up equal to rewardOrderInfo.bizInfo.
        val payInfo = PayInfo().apply {
            productId = rewardOrderInfo.productId
            goodsId = rewardOrderInfo.goodsId
            payChannel = purchaseWrapper.payChannel
            extensionInfo = rewardOrderInfo.extensionInfo
            bizInfo = rewardOrderInfo.bizInfo
            productType = 0
            curUser = bizInfo
        }
        // The wrapper carries this payInfo and product type 0 so that the validation request and
        // any later consume see the reward order's values.
        purchaseWrapper.payInfo = payInfo
        purchaseWrapper.productType = 0
        @Suppress("UNCHECKED_CAST")
        startValidate(
            purchaseWrapper as BasePurchaseWrapper<Any>,
            payInfo,
            rewardOrderInfo.productId,
            callback,
        )
    }

    private fun startValidate(
        purchaseWrapper: BasePurchaseWrapper<Any>,
        payInfo: PayInfo,
        productId: String,
        callback: IxriZaPayment.RewardClaimCallback,
    ) {
        // The try only catches exceptions thrown while building or subscribing to the chain;
        // errors raised later inside the stream arrive at the onError lambda instead.
        try {
            // flatMap runs before retryWhen, so a result it turns into an error reaches
            // RetryHandler, while other results go straight on to handleValidateResult.
            requestValidate(purchaseWrapper, payInfo)
                .flatMap(validationResult())
                .retryWhen(RetryHandler())
                .compose(RxUtil.io_main())
                .subscribe(
                    { result -> handleValidateResult(purchaseWrapper, result, productId, callback) },
                    { throwable ->
                        reportValidationError(
                            purchaseWrapper = purchaseWrapper,
                            productId = productId,
                            reason = BillingStrings.decode("", ""),
                            throwable = throwable,
                        )
                        // This overload chooses message 201 for BillingHttpException and 202 for
                        // any other throwable.
                        complete(callback, productId, false, throwable)
                    },
                )
        } catch (throwable: Throwable) {
            reportValidationError(
                purchaseWrapper = purchaseWrapper,
                productId = productId,
                reason = BillingStrings.decode("", ""),
                throwable = throwable,
            )
            complete(callback, productId, false, throwable)
        }
    }

    private fun requestValidate(
        purchaseWrapper: BasePurchaseWrapper<Any>,
        payInfo: PayInfo,
    ): Observable<SdkHttpResult> {
        return ApiManager.getInstance().requestValidate(
            purchaseWrapper,
            payInfo,
            billingFlow.paySdkVersion,
            0,
        )
    }

    /**
     * Only a non-success result whose parsed status is 3 becomes an error. For example, isSuccess
     * false with status 3 errors, while isSuccess false with status 2 passes through and fails
     * later in handleValidateResult.
     */
    private fun validationResult(): Function<SdkHttpResult, ObservableSource<SdkHttpResult>> {
        return Function { result ->
            val billingResult = parseBillingHttpResult(responseData(result.rspData))
            if (!result.isSuccess && billingResult != null && billingResult.status == 3) {
                Observable.error(BillingHttpException(BillingStrings.decode("", "")))
            } else {
                Observable.just(result)
            }
        }
    }

    private fun handleValidateResult(
        purchaseWrapper: BasePurchaseWrapper<Any>,
        result: SdkHttpResult?,
        productId: String,
        callback: IxriZaPayment.RewardClaimCallback,
    ) {
        // Checks run in order: null result, then non-success, then an unparsable body, and only
        // then the billing status.
        if (result == null) {
            reportValidationError(
                purchaseWrapper = purchaseWrapper,
                productId = productId,
                reason = BillingStrings.decode("", ""),
            )
            complete(callback, productId, false, 201)
            return
        }
        if (!result.isSuccess) {
            reportValidationError(
                purchaseWrapper = purchaseWrapper,
                productId = productId,
                reason = BillingStrings.decode("", ""),
                rtnCode = result.rtnCode,
                rtnMsg = result.rtnMsg,
            )
            complete(callback, productId, false, 201)
            return
        }
        val billingResult = parseBillingHttpResult(responseData(result.rspData))
        if (billingResult == null) {
            reportValidationError(
                purchaseWrapper = purchaseWrapper,
                productId = productId,
                reason = BillingStrings.decode("", ""),
                rtnCode = result.rtnCode,
                rtnMsg = result.rtnMsg,
            )
            complete(callback, productId, false, 201)
            return
        }
        // Status 1 succeeds and consumes. Statuses 2, 3 and 4 fail, and only 2 and 4 consume. Any
        // other status fails without consuming.
        when (billingResult.status) {
            1 -> {
                // The callback is posted before consuming, so the caller's result never waits on
                // the consume outcome.
                complete(callback, productId, true, 200)
                consume(purchaseWrapper, productId, 0)
            }
            2,
            3,
            4,
            -> {
                reportValidationError(
                    purchaseWrapper = purchaseWrapper,
                    productId = productId,
                    reason = BillingStrings.decode("", ""),
                    rtnCode = result.rtnCode,
                    rtnMsg = result.rtnMsg,
                    billingStatus = billingResult.status,
                )
                complete(callback, productId, false, 201)
                if (billingResult.status == 2
                    || billingResult.status == 4
                ) {
                    consume(purchaseWrapper, productId, 0)
                }
            }
            else -> {
                reportValidationError(
                    purchaseWrapper = purchaseWrapper,
                    productId = productId,
                    reason = BillingStrings.decode("", ""),
                    rtnCode = result.rtnCode,
                    rtnMsg = result.rtnMsg,
                    billingStatus = billingResult.status,
                )
                complete(callback, productId, false, 201)
            }
        }
    }

    /**
     * retries counts earlier attempts, so with one retry a purchase is consumed at most twice.
     * Success is reported once, and failure is reported only after the last attempt or when
     * consuming throws synchronously.
     */
    private fun consume(purchaseWrapper: BasePurchaseWrapper<Any>, productId: String, retries: Int) {
        try {
            @Suppress("UNCHECKED_CAST")
            val consumeFlow = billingFlow.createConsumeFlow() as BaseConsumeFlow<Any>
            consumeFlow.consume(
                purchaseWrapper,
                0,
            ) { result, _, _ ->
                if (result) {
                    reportConsume(purchaseWrapper, productId, true, "")
                    return@consume
                }
                // One retry before the failure is reported
                if (retries < 1) {
                    consume(purchaseWrapper, productId, retries + 1)
                    return@consume
                }
                reportConsume(
                    purchaseWrapper = purchaseWrapper,
                    productId = productId,
                    success = false,
                    reason = BillingStrings.decode("", ""),
                )
            }
        } catch (throwable: Throwable) {
            // A synchronous exception skips the retry; its message, or a fixed reason when the
            // message is null, is reported.
            reportConsume(
                purchaseWrapper = purchaseWrapper,
                productId = productId,
                success = false,
                reason = throwable.message ?: BillingStrings.decode("", ""),
            )
        }
    }

    private fun complete(
        callback: IxriZaPayment.RewardClaimCallback,
        productId: String,
        succeed: Boolean,
        errorCode: Int,
    ) {
        // The message is looked up on the calling thread, and only the callback itself is posted
        // to the main handler.
        val message = ResourceUtil.getMsg(errorCode)
        BillingManager.getInstance().mainHandler.post {
            callback.onComplete(succeed, productId, message)
        }
    }

    private fun complete(
        callback: IxriZaPayment.RewardClaimCallback,
        productId: String,
        succeed: Boolean,
        throwable: Throwable,
    ) {
        val message = if (throwable is BillingHttpException) {
            ResourceUtil.getMsg(201)
        } else {
            ResourceUtil.getMsg(202)
        }
        BillingManager.getInstance().mainHandler.post {
            callback.onComplete(succeed, productId, message)
        }
    }

    /**
     * Returns null for an empty body. The URL-decoded text is parsed first; if decoding throws,
     * the raw text is used, and if parsing the decoded text gives null, the raw text is parsed as
     * a second try.
     */
    private fun parseBillingHttpResult(sourceJson: String): BillingHttpResult? {
        if (sourceJson.isEmpty()) {
            return null
        }
        val encoded = try {
            URLDecoder.decode(sourceJson, BillingStrings.decode("", ""))
        } catch (throwable: Throwable) {
            sourceJson
        }
        return GsonUtil.fromJsonStr(encoded, BillingHttpResult::class.java)
            ?: GsonUtil.fromJsonStr(sourceJson, BillingHttpResult::class.java)
    }

    /**
     * String bodies pass through untouched, and any other body is serialized to JSON first, so
     * object-shaped rspData can still be parsed into BillingHttpResult.
     */
    private fun responseData(body: Any?): String {
        return if (body is String) {
            body
        } else {
            GsonUtil.toJsonStr(body)
        }
    }

    private fun reportConsume(
        purchaseWrapper: BasePurchaseWrapper<Any>,
        productId: String,
        success: Boolean,
        reason: String,
    ) {
        BillingReporter.reportInfo(
            eventName = BillingStrings.decode("", ""),
            params = mapOf(
                BillingStrings.decode("", "") to success,
                BillingStrings.decode("", "") to productId,
                BillingStrings.decode("", "") to purchaseWrapper.orderId,
                BillingStrings.decode("", "") to reason,
            ),
        )
    }

    private fun reportValidationError(
        purchaseWrapper: BasePurchaseWrapper<*>?,
        productId: String,
        reason: String,
        throwable: Throwable? = null,
        rtnCode: String? = null,
        rtnMsg: String? = null,
        billingStatus: Int? = null,
    ) {
        // The success flag is always false here, and missing order id, return code, message or
        // status are sent as "" so every key is present.
        val params = mutableMapOf<String, Any>(
            BillingStrings.decode("", "") to false,
            BillingStrings.decode("", "") to productId,
            BillingStrings.decode("", "") to (purchaseWrapper?.orderId ?: ""),
            BillingStrings.decode("", "") to reason,
            BillingStrings.decode("", "") to (rtnCode ?: ""),
            BillingStrings.decode("", "") to (rtnMsg ?: ""),
            BillingStrings.decode("", "") to (billingStatus ?: ""),
        )
        // A throwable adds its class name, its message (or "") and its full stack trace to the
        // same event.
        throwable?.let {
            params[BillingStrings.decode("", "")] = it.javaClass.name
            params[BillingStrings.decode("", "")] = it.message ?: ""
            params[BillingStrings.decode("", "")] = android.util.Log.getStackTraceString(it)
        }
        BillingReporter.reportInfo(
            eventName = BillingStrings.decode("", ""),
            params = params,
        )
    }
}
