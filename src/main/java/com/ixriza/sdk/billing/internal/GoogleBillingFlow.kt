/*
 * Drives purchases, product queries, purchase updates and reward orders through the Google Play
 * BillingClient, on top of the shared logic in BaseBillingFlow. init stores the activity, opens
 * the lazily built client and keeps it connected through stateListener, which reconnects after
 * growing delays. Product queries fill two in-memory ProductDetails lists; doPurchase reads them
 * and calls launchPay to open the Play purchase screen. Play answers through onPurchasesUpdated,
 * which hands reward purchases to the reward listener, maps the response code to a numeric result
 * for purchaseCallback, and passes purchases to validate or restore flows. currentPayInfo ties one
 * launched purchase to its later update and is cleared once that update is handled, so only one
 * purchase is tracked at a time.
 */
package com.ixriza.sdk.billing.internal

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.ixriza.sdk.billing.BillingReporter
import com.ixriza.sdk.billing.IxriZaPayment
import com.ixriza.sdk.billing.internal.google.BillingStrings
import com.ixriza.sdk.billing.internal.google.GoogleBillingHelper
import com.ixriza.sdk.billing.internal.google.GoogleConsumeFlow
import com.ixriza.sdk.billing.internal.google.GoogleRestoreFlow
import com.ixriza.sdk.billing.internal.google.ResultCodeMapper
import com.ixriza.sdk.billing.internal.google.RewardOrderFilter
import com.ixriza.sdk.billing.internal.util.CryptUtil
import com.ixriza.sdk.billing.internal.util.RewardOrderUtils
import com.ixriza.sdk.billing.model.PayInfo
import com.ixriza.sdk.billing.model.ProductInfo
import com.ixriza.sdk.billing.model.RewardOrderInfo
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.GsonUtil

import java.lang.ref.WeakReference
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * The class is its own PurchasesUpdatedListener: the lazy billingClient registers this instance,
 * so every purchase result comes back to onPurchasesUpdated.
 */
internal class GoogleBillingFlow : BaseBillingFlow<Purchase>(), PurchasesUpdatedListener {
    companion object {
        /**
         * Caps how many failed connection setups are reported as fatal and logged; reportCount
         * lives in the companion, so it counts across every instance in the process.
         */
        private const val MAX_REPORT_LIMIT = 5
        /**
         * Reconnect delay unit in milliseconds; the delay after a disconnect is
         * connectionRetryCount times this, so 10000, 20000 or at most 30000 ms.
         */
        private const val STEP = 10 * 1000
        /**
         * Companion-level, so onInit(true) fires only for the first setup result in the process,
         * even if another instance connects later.
         */
        private var isInit: Boolean = false
        private var reportCount = 0

        private val SEPARATOR = BillingStrings.text("", "")
    }

    /**
     * The purchase launched most recently; onPurchasesUpdated reads it to attribute the result and
     * then sets it to null, and onActivityDestroyed reports against it.
     */
    private var currentPayInfo: PayInfo? = null
    /**
     * Held weakly so this flow does not keep a destroyed activity alive; launchPay returns without
     * launching if it has been cleared.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Built on first use with getActivity(), which init arranges by setting activityRef before
     * calling startConnection. Pending purchases are enabled for one-time products, and this
     * instance is set as the purchase listener.
     */
    @Suppress("DEPRECATION")
    private val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(getActivity()).enablePendingPurchases(
            PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        ).setListener(this).build()
    }
    /**
     * Cached product details, searched linearly by productId. A query with isCache true replaces
     * the list for its type and one without appends to it, so when an id appears twice the first
     * match wins.
     */
    private var onetimeProductDetails: MutableList<ProductDetails> = mutableListOf()
    private var subsProductDetails: MutableList<ProductDetails> = mutableListOf()
    /**
     * Counts unanswered reconnect attempts. A disconnect keeps it between 0 and 3, and each
     * successful setup lowers it by one; it scales the reconnect delay.
     */
    private var connectionRetryCount = 0
    /**
     * Set true on a successful setup and false on disconnect. Volatile because billing callbacks
     * and callers may run on different threads.
     */
    @Volatile
    private var isConnected = false
    /**
     * The reward-order listener registered by queryRewardOrders. Async query results are delivered
     * only if this field still holds the same instance that started the query.
     */
    @Volatile
    private var rewardOrderCallback: IxriZaPayment.RewardOrderCallback? = null

    /**
     * Wraps every SKU in a product entry of the single given type, so one query never mixes
     * one-time and subscription products.
     */
    private fun assembleQueryProductDetailsParams(
        skuList: List<String>,
        productType: String,
    ): QueryProductDetailsParams {
        val products = mutableListOf<QueryProductDetailsParams.Product>().apply {
            addAll(skuList.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(
                    productType
                ).build()
            })
        }
        return QueryProductDetailsParams.newBuilder().setProductList(products).build()
    }

    /**
     * Falls back to the game activity from IxriZaCore when no activity was stored or it has been
     * garbage collected.
     */
    private fun getActivity(): Activity {
        return activityRef?.get() ?: IxriZaCore.getGameActivity()
    }

    /**
     * Copies price data into payInfo before launch. In the branch that reads one-time offer
     * details, micros become a decimal string with the currency code, e.g. 1990000 gives "1.99";
     * if the details are null nothing is set. Otherwise every pricing phase of every subscription
     * offer is serialized to JSON into pricingList, which is empty when there are no offers.
     */
    private fun fillPayInfo(payInfo: PayInfo, details: ProductDetails) {
        if (details.productType == BillingStrings.text("", "")) {
            val oneTimePurchaseOfferDetails = details.oneTimePurchaseOfferDetails
            if(oneTimePurchaseOfferDetails!=null){
                payInfo.paidAmount = (oneTimePurchaseOfferDetails.priceAmountMicros/1000000.0).toString()
                payInfo.paidCurrency = oneTimePurchaseOfferDetails.priceCurrencyCode
            }
        } else {
            payInfo.pricingList = (details.subscriptionOfferDetails?.flatMap {
                it.pricingPhases.pricingPhaseList
            } ?: emptyList()).map { pricingPhase ->
                GsonUtil.toJsonStr(pricingPhase)
            }
        }
    }

    /**
     * True when any purchase is still PENDING; a null or empty list gives false.
     */
    private fun hasPendingOrders(purchases: List<Purchase>?): Boolean {
        return purchases?.firstOrNull {
            it.purchaseState == Purchase.PurchaseState.PENDING
        } != null
    }

    /**
     * Fills and reports prices, builds the payload and profile id, then opens the Play purchase
     * screen. The account id carries the XOR-and-Base64 form of zone, server, uid, role, goods id
     * and amount joined by colons. If encoding fails, this is reported and an empty string is sent
     * instead.
     */
    @Suppress("DEPRECATION")
    private fun launchPay(details: ProductDetails, payInfo: PayInfo) {
        fillPayInfo(payInfo, details)
        reportPrice(details, payInfo)
        var encryptPayload = CryptUtil.xorEncryptWithBase64(
            payInfo.run { "$zoneId:$serverId:$gameUid:$roleId:$goodsId:$goodsAmount" },
            64,
        )
        // An empty payload is only reported here and does not stop the launch.
        if (TextUtils.isEmpty(encryptPayload)) {
            reportDeveloperPayload(payInfo, null, BillingStrings.text("", ""))
        }
        var valid = true
        // gameOrderSn is sent as the profile id only when it is non-empty and at most 64
        // characters; otherwise this is reported and an empty profile id is sent.
        if (payInfo.gameOrderSn.isNullOrEmpty() || payInfo.gameOrderSn!!.length > 64) {
            valid = false
            reportDeveloperPayload(payInfo, null, BillingStrings.text("", ""))
        }

        if (TextUtils.isEmpty(encryptPayload)) encryptPayload = ""
        val profileId = if (valid) payInfo.gameOrderSn else ""

        // The one-time branch needs only the details, while the subscription branch also needs the
        // first offer's token. A missing token is reported as product not found. If the builder
        // throws, the list becomes empty and the flow continues with it.
        val productDetailsParamsList =
            if (details.productType == BillingStrings.text("", "")) listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                    .build()
            ) else (details.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: "").let { offerToken ->
                if (offerToken.isEmpty()) {
                    // 缺少有效的订阅 offerToken
                    reportProductNotFound(
                        details.productId,
                        "",
                        BillingStrings.text("", ""),
                        GooglePurchaseWrapper.Companion.fromPayInfo(payInfo),
                    )
                }
                runCatching {
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details).setOfferToken(offerToken).build()
                    )
                }.getOrElse {
                    emptyList()
                }
            }

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setIsOfferPersonalized(false)
            .setObfuscatedAccountId(encryptPayload)
            .setObfuscatedProfileId(profileId)
            .setProductDetailsParamsList(productDetailsParamsList).build()
        // Only the stored activity is used here, not the fallback in getActivity; without it the
        // method returns before caching or launching.
        val activity = activityRef?.get() ?: return
        // Saved before launch so a result that arrives later can be linked back to this payInfo.
        saveCache(GooglePurchaseWrapper.Companion.fromPayInfo(payInfo))
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        // The launch code is logged with both ids; the actual purchase result arrives later in
        // onPurchasesUpdated.
        reportDeveloperPayload(payInfo, null, "${billingResult.responseCode}|$encryptPayload|$profileId")
    }

    private fun reportDeveloperPayload(payInfo: PayInfo?, purchase: Purchase?, message: String) {
        runCatching {
            val builder = StringBuilder(message)
            purchase?.accountIdentifiers?.let { identifiers ->
                builder.append(identifiers.obfuscatedAccountId).append(BillingStrings.text("", ""))
                    .append(identifiers.obfuscatedProfileId)
            }
            val gameOrderSn = if (payInfo == null) "" else payInfo.gameOrderSn
            val orderId = purchase?.orderId ?: ""
            BillingReporter.logBillingFlow(
                0,
                "",
                Constant.KibanaInfo.EVENT_PAYLOAD,
                gameOrderSn,
                orderId,
                builder.toString()
            )
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Reports prices: one map for the one-time branch, sent even when the offer details are null
     * and the map stays empty, and one map for each pricing phase of every subscription offer.
     */
    private fun reportPrice(details: ProductDetails, payInfo: PayInfo) {
        if (details.productType == BillingStrings.text("", "")) {
            val map = HashMap<String, String>(6)
            details.oneTimePurchaseOfferDetails?.let { offerDetails ->
                map[BillingStrings.text("", "")] = ""
                map[BillingStrings.text("", "")] = ""
                map[BillingStrings.text("", "")] = offerDetails.priceAmountMicros.toString()
                map[BillingStrings.text("", "")] = offerDetails.formattedPrice
            }
            BillingReporter.reportPrice(map, payInfo)
        } else {
            details.subscriptionOfferDetails?.forEach { offerDetails ->
                offerDetails.pricingPhases.pricingPhaseList.forEach { pricingPhase ->
                    val map = HashMap<String, String>(6)
                    map[BillingStrings.text("", "")] = ""
                    map[BillingStrings.text("", "")] = ""
                    map[BillingStrings.text("", "")] = pricingPhase.priceAmountMicros.toString()
                    map[BillingStrings.text("", "")] = pricingPhase.formattedPrice
                    BillingReporter.reportPrice(map, payInfo)
                }
            }
        }
    }

    /**
     * Sends one Kafka channel-result event per wrapper, with the response code mapped by
     * ResultCodeMapper, followed by a payload log carrying the purchase ids; a null list sends
     * nothing.
     */
    private fun reportPurchaseResult(
        responseCode: Int,
        wrappers: List<BasePurchaseWrapper<Purchase>>?,
    ) {
        wrappers?.forEach { wrapper ->
            val map = mutableMapOf(
                Constant.KafkaReport.KEY_PAY_CHANNEL to wrapper.payChannel,
                Constant.KafkaReport.KEY_GAME_ORDER_ID to wrapper.payInfo.gameOrderSn,
                Constant.KafkaReport.KEY_TRANSACTION_SN to wrapper.orderId,
                Constant.KafkaReport.KEY_GOOD_ID to wrapper.payInfo.goodsId,
                Constant.KafkaReport.KEY_GOOD_AMOUNT to wrapper.payInfo.goodsAmount,
                Constant.KafkaReport.KEY_PRODUCT_ID to wrapper.payInfo.productId,
                Constant.KafkaReport.KEY_PAID_AMOUNT to wrapper.payInfo.paidAmount,
                Constant.KafkaReport.KEY_PURCHASE_STATE to wrapper.purchaseState,
                Constant.KafkaReport.KEY_SOURCE to Constant.KafkaReport.VALUE_SOURCE_CHANNEL,
                Constant.KafkaReport.KEY_RESULT to ResultCodeMapper.toResult(responseCode),
            )
            BillingReporter.reportKafka(Constant.KafkaReport.EVENT_NAME_CHANNEL_RESULT, map, wrapper.payInfo)
            reportDeveloperPayload(wrapper.payInfo, wrapper.purchase, BillingStrings.text("", ""))
        }
    }

    /**
     * Looks the product up in the local cache and launches at once on a hit. On a miss it queries
     * Play with count 1 and isCache false, which allows at most two attempts and appends the
     * results to the cache. On success it looks again and launches; if the product is still
     * missing or the query fails, purchaseCallback gets code 1.
     */
    override fun doPurchase(payInfo: PayInfo) {
        currentPayInfo = payInfo
        // productType 0 selects one type key and any other value selects the other; the same key
        // drives both the cache lookup and the query.
        val type = BillingStrings.text(if (payInfo.productType == 0) "" else "", "")
        // taskVerbose collects the steps taken and is logged with the outcome, so the log shows a
        // cache hit or miss and whether the query succeeded.
        val taskVerbose = StringBuilder().append(BillingStrings.text("", "")).append(type)
        val pid = payInfo.productId
        val productDetails = querySkeDetailFromLocalCache(pid, type)
        taskVerbose.append(BillingStrings.text("", ""))
        if (productDetails != null) {
            taskVerbose.append(BillingStrings.text("", ""))
            BillingReporter.logBillingFlow(
                -1,
                "",
                BillingStrings.text("", ""),
                payInfo.gameOrderSn,
                "",
                taskVerbose.toString()
            )
            launchPay(productDetails, payInfo)
        } else {
            taskVerbose.append(BillingStrings.text("", ""))
            querySkuDetailsAsync(
                listOf(payInfo.productId),
                type,
                object : IxriZaPayment.ProductCallback {
                    override fun onComplete(isSuccess: Boolean, products: List<ProductInfo>?) {
                        if (isSuccess) {
                            taskVerbose.append(BillingStrings.text("", ""))
                            // Logged as OK even though the product may still be missing from the
                            // cache; the lookup below decides whether to launch.
                            BillingReporter.logBillingFlow(
                                BillingClient.BillingResponseCode.OK,
                                "",
                                BillingStrings.text("", ""),
                                payInfo.gameOrderSn,
                                "",
                                taskVerbose.toString()
                            )
                            // Looked up again because the callback returns only converted
                            // ProductInfo, while launching needs the ProductDetails just added to
                            // the cache.
                            val pid = payInfo.productId
                            val findProductDetails =
                                querySkeDetailFromLocalCache(pid, type)
                            if (findProductDetails != null) {
                                launchPay(findProductDetails, payInfo)
                            } else {
                                // Code 1 is also what ITEM_UNAVAILABLE maps to in
                                // onPurchasesUpdated.
                                purchaseCallback?.onComplete(payInfo, 1)
                            }
                        } else {
                            taskVerbose.append(BillingStrings.text("", ""))
                            BillingReporter.logBillingFlow(
                                -1,
                                "",
                                BillingStrings.text("", ""),
                                payInfo.gameOrderSn,
                                "",
                                taskVerbose.toString()
                            )
                            purchaseCallback?.onComplete(payInfo, 1)
                        }
                    }
                },
                1,
                false,
                payInfo
            )
        }
    }

    override fun getSubscriptionStatus(productId: String) {}

    /**
     * Reports the update once per purchase wrapper, or once with a wrapper built from payInfo when
     * fromPurchases returns null; nothing is reported without a current payInfo.
     */
    private fun logBillingResult(
        billingResult: BillingResult,
        payInfo: PayInfo?,
        purchases: List<Purchase>?
    ) {
        if (payInfo == null) return
        val wrapperList = GooglePurchaseWrapper.Companion.fromPurchases(
            this.getBillingRepository(), purchases, payInfo.productType
        )
        if (wrapperList != null) wrapperList.forEach { wrapper ->
            reportPurchaseResult(
                billingResult.responseCode.toString(),
                billingResult.debugMessage,
                wrapper,
                billingResult.responseCode == BillingClient.BillingResponseCode.OK,
            )
        }
        else {
            val wrapper = GooglePurchaseWrapper.Companion.fromPayInfo(payInfo)
            reportPurchaseResult(
                billingResult.responseCode.toString(),
                billingResult.debugMessage, wrapper,
                billingResult.responseCode == BillingClient.BillingResponseCode.OK,
            )
        }
    }

    /**
     * Play's single purchase callback. Reward purchases are first handed to the reward listener
     * and removed; if the update held only reward purchases, the method returns without touching
     * currentPayInfo. For OK, pending orders give code 11 and only non-pending purchases are
     * validated; otherwise the code is 0 and all purchases are validated.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        notifyRewardOrderCallback(purchases)
        val normalPurchases = filterRewardPurchases(purchases)
        // A null list still goes on, so results without purchases are handled; only a non-empty
        // list that became empty after filtering returns here.
        if (!purchases.isNullOrEmpty() && normalPurchases.isNullOrEmpty()) {
            return
        }
        LogUtil.e("onPurchasesUpdated" + billingResult.responseCode, Thread.currentThread().name)
        logBillingResult(
            billingResult, currentPayInfo,
            normalPurchases,
        )
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (hasPendingOrders(normalPurchases)) {
                    // Code 11 is sent first; validation then runs only for purchases that are no
                    // longer pending, and the pending ones are just reported.
                    purchaseCallback?.onComplete(currentPayInfo, 11)
                    currentPayInfo?.also { payInfo ->
                        val factory = GooglePurchaseWrapper.Companion
                        val repository = this.getBillingRepository()
                        val wrapperListAll = factory.fromPurchases(
                            repository, normalPurchases, payInfo.productType
                        )
                        reportPurchaseResult(
                            billingResult.responseCode,
                            wrapperListAll,
                        )
                        createValidateFlow(null).validate(
                            factory.fromPurchases(
                                repository,
                                normalPurchases?.filter { purchase ->
                                    purchase.purchaseState != Purchase.PurchaseState.PENDING
                                },
                                payInfo.productType
                            ),
                            payInfo,
                            false,
                        )
                        // Cleared so that a later update without a new launch is not credited to
                        // this order.
                        currentPayInfo = null
                    }
                } else {
                    // purchaseCallback gets 0 before validation is started.
                    purchaseCallback?.onComplete(currentPayInfo, 0)
                    // With no current payInfo, the elvis branch below runs doRestoreTransaction
                    // instead of validating.
                    currentPayInfo?.also { payInfo ->
                        val factory = GooglePurchaseWrapper.Companion
                        val wrapperList = factory.fromPurchases(
                            this.getBillingRepository(), normalPurchases, payInfo.productType
                        )
                        reportPurchaseResult(
                            billingResult.responseCode,
                            wrapperList,
                        )
                        createValidateFlow(null).validate(
                            wrapperList,
                            payInfo,
                            false,
                        )
                        currentPayInfo = null
                    } ?: doRestoreTransaction()
                }
            }
            else -> {
                // Everything in this branch, reports included, runs only when purchaseCallback is
                // set. Cancellations skip the error reports. Other codes report the channel result
                // and one platform error per wrapper, or one for payInfo when fromPurchases
                // returns null.
                purchaseCallback?.apply {
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                        currentPayInfo?.also { payInfo ->
                            val factory = GooglePurchaseWrapper.Companion
                            val wrapperList = factory.fromPurchases(
                                this@GoogleBillingFlow.getBillingRepository(), normalPurchases, payInfo.productType
                            )
                            reportPurchaseResult(
                                billingResult.responseCode,
                                wrapperList,
                            )
                            wrapperList?.forEach { wrapper ->
                                reportPlatformError(
                                    billingResult.responseCode.toString(),
                                    billingResult.debugMessage,
                                    wrapper,
                                )
                            }
                                ?: factory.fromPayInfo(payInfo).also { wrapper ->
                                    reportPlatformError(
                                        billingResult.responseCode.toString(),
                                        billingResult.debugMessage,
                                        wrapper,
                                    )
                                }
                        }
                    }
                    // Maps Play codes to SDK result codes: FEATURE_NOT_SUPPORTED 4, NETWORK_ERROR
                    // and SERVICE_UNAVAILABLE 6, USER_CANCELED 2, BILLING_UNAVAILABLE 7,
                    // ITEM_UNAVAILABLE 1, DEVELOPER_ERROR 3, and ERROR or any unlisted code 5.
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                            onComplete(currentPayInfo, 4)
                        }
                        BillingClient.BillingResponseCode.NETWORK_ERROR,
                        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                            onComplete(currentPayInfo, 6)
                        }
                        BillingClient.BillingResponseCode.USER_CANCELED -> {
                            onComplete(currentPayInfo, 2)
                            // The cancel report is sent only for productType 0.
                            if (currentPayInfo?.productType == 0) {
                                BillingReporter.reportCancelPay()
                            }
                        }
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            onComplete(currentPayInfo, 7)
                        }
                        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                            onComplete(currentPayInfo, 1)
                        }
                        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                            onComplete(currentPayInfo, 3)
                        }
                        BillingClient.BillingResponseCode.ERROR -> {
                            onComplete(currentPayInfo, 5)
                        }
                        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                            // An owned item starts a restore for the current order, and the
                            // callback receives 10 only when productType is 0. Without a current
                            // payInfo the code is 8 and no restore is started.
                            currentPayInfo?.also {
                                submitRestoreFlow(createRestoreFlow(it, false))
                                if(it.productType == 0){
                                    onComplete(currentPayInfo, 10)
                                }
                            }
                                ?: onComplete(
                                    currentPayInfo,
                                    8,
                                )
                        }
                        else -> {
                            onComplete(currentPayInfo, 5)
                        }
                    }
                }
                // Cleared for every non-OK result, including when purchaseCallback is null.
                currentPayInfo = null
            }
        }
    }

    /**
     * Searches the one-time list when productType matches the key used by the other one-time
     * checks, and the subscription list for any other value; returns null when the id is absent.
     */
    private fun querySkeDetailFromLocalCache(
        productId: String,
        productType: String
    ): ProductDetails? {
        return if (TextUtils.equals(productType, BillingStrings.text("", ""))) {
            onetimeProductDetails.find {
                productId == it.productId
            }
        } else {
            subsProductDetails.find {
                productId == it.productId
            }
        }
    }

    /**
     * super.init runs first; activityRef is then set before billingClient is first touched, so the
     * lazy client is built on this activity. The lifecycle listener is registered on the
     * application and is never removed, so each call to init adds another one.
     */
    override fun init(activity: Activity, proxy: PurchaseCallbackProxy) {
        super.init(activity, proxy)
        GoogleBillingHelper.setup(activity)
        activityRef = WeakReference(activity)
        billingClient.startConnection(stateListener)
        activity.application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            // When Play's proxy purchase activity is destroyed, the current order is reported and
            // purchaseCallback gets code 1000. This happens whether or not a result has already
            // arrived, in which case currentPayInfo may already be null.
            override fun onActivityDestroyed(activity: Activity) {
                if (ProxyBillingActivity::class.java.name == activity.javaClass.name) {
                    BillingReporter.reportInfo(
                        BillingStrings.text("", ""),
                        BillingReporter.assembleBasicParams(
                            GooglePurchaseWrapper.Companion.fromPayInfo(currentPayInfo),
                            BillingStrings.text("", ""),
                            "",
                            true
                        )
                    )
                    purchaseCallback?.onComplete(currentPayInfo, 1000)
                }
            }
        })
    }

    /**
     * Reconnects on disconnect and reports setup results. It is initialized at construction, so it
     * exists before init passes it to startConnection, and it can restart the connection with
     * itself.
     */
    @Suppress("ImplicitNullableNothingType")
    private val stateListener:
            BillingClientStateListener = @Suppress("ImplicitNullableNothingType")
        object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                LogUtil.e(BillingStrings.text("", ""), Thread.currentThread().name)
                isConnected = false
                // Worked delays: the first disconnect sets the count to 1 and waits 10000 ms; a
                // second one without a success in between waits 20000 ms; a third and any later
                // ones wait 30000 ms. A negative count is reset to 0 before counting.
                if (connectionRetryCount < 3) {
                    if (connectionRetryCount < 0) connectionRetryCount = 0
                    connectionRetryCount++
                }
                runCatching {
                    // Posted on the manager's main handler; if posting throws, the error is
                    // reported and no reconnect is scheduled.
                    BillingManager.getInstance().mainHandler.postDelayed({
                        billingClient.startConnection(this)
                    }, (connectionRetryCount * STEP).toLong())
                }.onFailure {
                    BillingReporter.reportError(it)
                }
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    isConnected = true
                    // Lowers the retry count so the next disconnect waits less; it can drop below
                    // zero, which the disconnect handler clamps.
                    connectionRetryCount--
                    billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { _, config ->
                        if (config != null)
                            // The country code is logged only when Play returns a billing config.
                            BillingReporter.logBillingFlow(
                                billingResult.responseCode, billingResult.debugMessage, BillingStrings.text(
                                    "", ""
                                ), "", "", "countryCode:" + config.countryCode
                            )
                    }
                } else if (reportCount < MAX_REPORT_LIMIT) {
                    // Failed setups are reported as fatal with an empty wrapper until reportCount
                    // reaches MAX_REPORT_LIMIT.
                    GooglePurchaseWrapper.Companion.empty().let { emptyPurchaseWrapper ->
                        val map = BillingReporter.assembleBasicParams(
                            emptyPurchaseWrapper,
                            billingResult.responseCode.toString(),
                            billingResult.debugMessage,
                            false,
                        )
                        Constant.KibanaFatal.EVENT_RESULT_GOOGLE_CONNECT_FAILED.apply {
                            BillingReporter.reportFatal(this, map)
                        }
                    }
                    reportCount++
                }
                // onInit reports true on the first setup result whatever its code, so
                // initialization completes even when the setup failed.
                if (!isInit) {
                    purchaseCallback?.onInit(true)
                    isInit = true
                }
                // This setup log stops together with the fatal reports once the limit is reached;
                // successful setups do not raise reportCount.
                if (reportCount < MAX_REPORT_LIMIT)
                    BillingReporter.logBillingFlow(
                        billingResult.responseCode, billingResult.debugMessage, BillingStrings.text(
                            "", ""
                        ), "", "", null
                    )
                LogUtil.e(BillingStrings.text("", ""), "code:${billingResult.responseCode}")
            }

        }

    /**
     * Opens a view intent built from BillingStrings; any exception, such as no app being able to
     * handle it, is printed instead of thrown.
     */
    override fun openSubsManagePage(activity: Activity) {
        try {
            val intent = Intent(BillingStrings.text("", ""))
            intent.data = Uri.parse(BillingStrings.text("", ""))
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only writes a log when GoogleBillingHelper says processing is needed.
     */
    override fun processReward() {
        if (GoogleBillingHelper.shouldProcess()) {
            LogUtil.e(BillingStrings.text("", ""))
        }
    }

    /**
     * Consume and restore flows share this client, so they rely on the connection kept by
     * stateListener.
     */
    override fun createConsumeFlow(): BaseConsumeFlow<Purchase> {
        return GoogleConsumeFlow(this, billingClient)
    }

    override fun createRestoreFlow(
        payInfo: PayInfo?,
        isRestore: Boolean,
    ): BaseRestoreFlow<Purchase> {
        // Every restore flow gets a RewardOrderFilter added before it is returned.
        return GoogleRestoreFlow(this, payInfo, isRestore, billingClient).apply {
            addOrderFilter(RewardOrderFilter())
        }
    }

    /**
     * Pushes newly purchased reward products to the registered listener on the main handler. Only
     * PURCHASED purchases whose products pass isRewardProductOrder count, each contributes its
     * first product id, and a repeated id is kept once. Nothing is posted when there are no
     * rewards or no listener.
     */
    private fun notifyRewardOrderCallback(purchases: List<Purchase>?) {
        val rewards = purchases.orEmpty()
            .asSequence()
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .mapNotNull { purchase ->
                purchase.products.takeIf { products ->
                    RewardOrderUtils.isRewardProductOrder(products)
                }?.firstOrNull()?.let(::RewardOrderInfo)
            }
            .toList()
            .distinctBy { it.productId }
        if (rewards.isEmpty()) {
            return
        }
        // Captured before posting, so clearing the field later does not cancel a post already
        // queued.
        val callback = rewardOrderCallback ?: return
        BillingManager.getInstance().mainHandler.post {
            callback.onComplete(true, rewards, "")
        }
    }

    /**
     * Queries owned purchases and delivers reward orders to the listener captured at the start;
     * results are dropped if queryRewardOrders replaced or cleared it in the meantime. Orders are
     * sorted by purchaseTime before removing duplicates, so for a repeated product id the earliest
     * purchase is kept. Errors and thrown exceptions are reported and answered with message 202.
     */
    private fun queryRewardOrdersInternal() {
        val callback = rewardOrderCallback
        runCatching {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingStrings.text("", ""))
                    .build()
            ) { result, purchases ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    reportRewardOperation(
                        BillingStrings.text("", ""),
                        false,
                        purchases,
                        result.responseCode,
                        result.debugMessage,
                    )
                    // Identity check: a callback from an earlier registration gets nothing.
                    if (callback != null && rewardOrderCallback === callback) {
                        callback.onComplete(false, emptyList(), ResourceUtil.getMsg(202))
                    }
                    return@queryPurchasesAsync
                }
                val orders = purchases
                    .asSequence()
                    .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .sortedBy { it.purchaseTime }
                    .mapNotNull { purchase ->
                        purchase.products.takeIf { products ->
                            RewardOrderUtils.isRewardProductOrder(products)
                        }?.firstOrNull()?.let(::RewardOrderInfo)
                    }
                    .toList()
                    .distinctBy { it.productId }
                reportRewardOperation(
                    BillingStrings.text("", ""),
                    true,
                    purchases,
                    result.responseCode,
                    "",
                )
                if (callback != null && rewardOrderCallback === callback) {
                    callback.onComplete(true, orders, "")
                }
            }
        }.onFailure {
            reportRewardOperation(
                BillingStrings.text("", ""),
                false,
                null,
                -1,
                it.message,
            )
            // The exception is reported only while the listener is still current; the operation
            // report above runs either way.
            if (callback != null && rewardOrderCallback === callback) {
                BillingReporter.reportError(it)
                callback.onComplete(false, emptyList(), ResourceUtil.getMsg(202))
            }
        }
    }

    /**
     * A null callback unregisters the listener without querying; any other callback becomes the
     * listener for this query and for later purchase updates.
     */
    override fun queryRewardOrders(callback: IxriZaPayment.RewardOrderCallback?) {
        if (callback == null) {
            rewardOrderCallback = null
            return
        }
        rewardOrderCallback = callback
        queryRewardOrdersInternal()
    }

    /**
     * Runs the same query without changing the listener, so with no listener registered only the
     * operation report is produced.
     */
    override fun queryRewardOrdersSilently() {
        queryRewardOrdersInternal()
    }

    /**
     * Checks a reward order and validates it before it is granted. With no callback nothing
     * happens. A null order, or a product id rejected by isRewardProductId, fails with message 201
     * before any query. Otherwise owned purchases are searched, and the match is validated by
     * RewardBillingValidateFlow, then its outcome is reported and forwarded. Query errors and a
     * missing purchase give 201; a thrown exception gives 202.
     */
    override fun claimReward(orderInfo: RewardOrderInfo?, callback: IxriZaPayment.RewardClaimCallback?) {
        if (callback == null) {
            return
        }
        val productId = orderInfo?.productId.orEmpty()
        if (orderInfo == null) {
            reportRewardOperation(
                BillingStrings.text("", ""),
                false,
                null,
                -1,
                BillingStrings.text("", ""),
            )
            callback.onComplete(false, productId, ResourceUtil.getMsg(201))
            return
        }
        if (!RewardOrderUtils.isRewardProductId(productId)) {
            reportRewardOperation(
                BillingStrings.text("", ""),
                false,
                null,
                -1,
                BillingStrings.text("", ""),
            )
            callback.onComplete(false, productId, ResourceUtil.getMsg(201))
            return
        }
        runCatching {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingStrings.text("", ""))
                    .build()
            ) { result, purchases ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    reportRewardOperation(
                        BillingStrings.text("", ""),
                        false,
                        purchases,
                        result.responseCode,
                        result.debugMessage,
                        productId,
                    )
                    callback.onComplete(false, productId, ResourceUtil.getMsg(201))
                    return@queryPurchasesAsync
                }
                // Only a PURCHASED reward purchase whose products contain the exact requested id
                // counts, and the first such match is used.
                val purchase = purchases.firstOrNull { purchase ->
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                            RewardOrderUtils.isRewardProductOrder(purchase.products) &&
                            purchase.products.contains(productId)
                }
                if (purchase == null) {
                    reportRewardOperation(
                        BillingStrings.text("", ""),
                        false,
                        purchases,
                        result.responseCode,
                        BillingStrings.text("", ""),
                        productId,
                    )
                    callback.onComplete(false, productId, ResourceUtil.getMsg(201))
                    return@queryPurchasesAsync
                }
                // Wrapped as productType 0 for validation.
                val wrapper = GooglePurchaseWrapper(purchase).apply {
                    productType = 0
                }
                // The caller's callback is answered only from inside this validation callback,
                // after the claim has been reported.
                RewardBillingValidateFlow(this).validate(
                    orderInfo,
                    wrapper,
                    object : IxriZaPayment.RewardClaimCallback {
                        override fun onComplete(isSuccess: Boolean, productId: String, msg: String) {
                            reportRewardOperation(
                                BillingStrings.text("", ""),
                                isSuccess,
                                listOf(purchase),
                                result.responseCode,
                                msg,
                                productId,
                            )
                            callback.onComplete(isSuccess, productId, msg)
                        }
                    },
                )
            }
        }.onFailure {
            reportRewardOperation(
                BillingStrings.text("", ""),
                false,
                null,
                -1,
                it.message,
                productId,
            )
            callback.onComplete(false, productId, ResourceUtil.getMsg(202))
        }
    }

    /**
     * Keeps null as null so onPurchasesUpdated can tell an absent list from one that held only
     * reward purchases.
     */
    private fun filterRewardPurchases(purchases: List<Purchase>?): List<Purchase>? {
        if (purchases == null) {
            return null
        }
        return purchases.filter { !RewardOrderUtils.isRewardProductOrder(it.products) }
    }

    /**
     * Builds a JSON array from each purchase's original JSON. A purchase whose JSON cannot be
     * parsed is reported and skipped, and a null list gives an empty array.
     */
    private fun formatPurchaseOriginalJson(purchases: List<Purchase>?): String {
        val jsonArray = JSONArray()
        purchases.orEmpty().forEach { purchase ->
            runCatching {
                jsonArray.put(JSONObject(purchase.originalJson))
            }.onFailure {
                BillingReporter.reportError(it)
            }
        }
        return jsonArray.toString()
    }

    /**
     * Sends one info event with the success flag, product id, response code, message and purchase
     * JSON. productId defaults to empty for calls without one, and failures are reported instead
     * of thrown.
     */
    private fun reportRewardOperation(
        operation: String,
        isSuccess: Boolean,
        purchases: List<Purchase>?,
        responseCode: Int,
        msg: String?,
        productId: String = "",
    ) {
        runCatching {
            BillingReporter.reportInfo(
                operation,
                mapOf(
                    BillingStrings.text("", "") to isSuccess,
                    BillingStrings.text("", "") to productId,
                    BillingStrings.text("", "") to responseCode.toString(),
                    BillingStrings.text("", "") to msg.orEmpty(),
                    BillingStrings.text("", "") to formatPurchaseOriginalJson(purchases),
                ),
            )
        }.onFailure {
            BillingReporter.reportError(it)
        }
    }

    /**
     * Public product queries start at count 0 with isCache true, which allows up to three
     * attempts; a success replaces the whole cached list of that type.
     */
    override fun requestProductList(
        skuList: List<String>,
        callback: IxriZaPayment.ProductCallback
    ) {
        querySkuDetailsAsync(skuList, BillingStrings.text("", ""), callback, 0, true, null)
    }

    override fun requestSubscriptionList(
        skuList: List<String>,
        callback: IxriZaPayment.ProductCallback
    ) {
        querySkuDetailsAsync(skuList, BillingStrings.text("", ""), callback, 0, true, null)
    }

    /**
     * Maps ProductDetails to ProductInfo. The one-time branch uses the one-time offer; the other
     * branch uses the last pricing phase of the last subscription offer. Items without those
     * details are dropped. The amount is formatted with Locale.ENGLISH so it keeps a dot, e.g.
     * 4990000 micros gives 4.99. The final argument is 0 for the one-time branch and 1 otherwise.
     */
    private fun convert(it: List<ProductDetails>?): List<ProductInfo>? {
        return it?.mapNotNull { productDetails ->
            if (productDetails.productType == BillingStrings.text("", "")) {
                productDetails.oneTimePurchaseOfferDetails?.let { offerDetails ->
                    val priceAmount = offerDetails.priceAmountMicros / 1000000.0
                    val priceCurrencyCode = offerDetails.priceCurrencyCode
                    val formattedPrice = offerDetails.formattedPrice
                    val price =
                        String.format(Locale.ENGLISH, BillingStrings.text("", ""), priceAmount)
                    ProductInfo(
                        priceCurrencyCode,
                        formattedPrice,
                        price,
                        productDetails.productId,
                        productDetails.title,
                        0,
                    )
                }
            } else {
                var item: ProductInfo? = null
                productDetails.subscriptionOfferDetails?.lastOrNull()?.let { offerDetails ->
                    offerDetails.pricingPhases?.pricingPhaseList?.lastOrNull()?.let { pricingPhase ->
                        val priceAmount = pricingPhase.priceAmountMicros / 1000000.0
                        val priceCurrencyCode = pricingPhase.priceCurrencyCode
                        val formattedPrice = pricingPhase.formattedPrice
                        val price =
                            String.format(Locale.ENGLISH, BillingStrings.text("", ""), priceAmount)
                        item = ProductInfo(
                            priceCurrencyCode,
                            formattedPrice,
                            price,
                            productDetails.productId,
                            productDetails.title,
                            1,
                        )
                    }
                }
                item
            }
        }?.toList()
    }

    /**
     * Queries Play and retries by calling itself with count plus one while count is at most 1:
     * starting at 0 allows three attempts, starting at 1 allows two. An OK result with an empty
     * list counts as a failure. On success it reports, updates the cache of the queried type and
     * returns converted items; after the last failure it reports product not found when payInfo is
     * given, then calls back with false and null.
     */
    private fun querySkuDetailsAsync(
        skuList: List<String>,
        productType: String,
        callback: IxriZaPayment.ProductCallback,
        count: Int,
        isCache: Boolean,
        payInfo: PayInfo?,
    ) {
        val params = assembleQueryProductDetailsParams(skuList, productType)
        billingClient.queryProductDetailsAsync(
            params
        ) { billingResult: BillingResult, list: QueryProductDetailsResult ->
            // 1 for subscriptions, 0 for one-time products
            val reportType = if (BillingStrings.text("", "") != productType) 1 else 0
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (list.productDetailsList.isNotEmpty()) {
                    reportGetProductInfoResult(
                        skuList,
                        BillingStrings.text("", ""),
                        "",
                        GooglePurchaseWrapper.Companion.empty(),
                        reportType,
                        true
                    )
                    // isCache true replaces the list, as product list requests do; false appends,
                    // as doPurchase does, so earlier entries stay.
                    if (isCache) {
                        if (TextUtils.equals(productType, BillingStrings.text("", ""))) {
                            onetimeProductDetails.run {
                                clear()
                                addAll(list.productDetailsList)
                            }
                        } else {
                            subsProductDetails.run {
                                clear()
                                addAll(list.productDetailsList)
                            }
                        }
                    } else {
                        if (TextUtils.equals(productType, BillingStrings.text("", ""))) {
                            onetimeProductDetails.addAll(list.productDetailsList)
                        } else {
                            subsProductDetails.addAll(list.productDetailsList)
                        }
                    }
                    callback.onComplete(true, convert(list.productDetailsList))
                    return@queryProductDetailsAsync
                }
            }
            // A count above 1 means this was the last permitted attempt.
            if (count > 1) {
                payInfo?.apply {
                    reportProductNotFound(
                        productId,
                        "",
                        "",
                        GooglePurchaseWrapper.Companion.fromPayInfo(payInfo),
                    )
                }
                reportGetProductInfoResult(
                    skuList,
                    billingResult.responseCode.toString(),
                    billingResult.debugMessage,
                    GooglePurchaseWrapper.Companion.empty(),
                    reportType,
                    false
                )
                callback.onComplete(false, null)
            } else {
                // Retries immediately with the same arguments; no delay is applied between
                // attempts.
                querySkuDetailsAsync(skuList, productType, callback, count + 1, isCache, payInfo)
            }
        }
    }
}
