/*
 * Sends the SDK's billing requests to its backend: order creation, order-status polling, the
 * deprecated subscription query, purchase validation, and pay-event reporting. A lazily created
 * singleton builds two API services once, each over its own OkHttp client, and every request
 * method reads them. The constructor requires IxriZaCore.getApplication() to be non-null, so
 * getInstance must not be called before the core is initialised. Most methods send their own
 * request through IxriZaHttp.execute and report to a callback; requestValidate instead returns the
 * Observable for the caller to subscribe to.
 */
package com.ixriza.sdk.billing.internal.api;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.billing.internal.BasePurchaseWrapper;
import com.ixriza.sdk.billing.internal.BillingManager;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.billing.model.SubscriptionInfo;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.http.interceptor.UserAgentInterceptor;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.HttpEventListener;
import com.ixriza.sdk.core.http.NetworkAnalysisInterceptor;
import com.ixriza.sdk.core.http.SdkHttpUtil;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.BillingHttpResultObserver;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ApiManager {
    /**
     * 1000 * 20L = 20000 ms, which is a 20-second connect, read and write timeout for the main
     * client.
     */
    private static final long DEFAULT_TIMEOUT = 1000 * 20L;
    private static final String PLATFORM_ANDROID =
            StringDecryptor.decryptString("", "");

    /**
     * These are package-private and non-final, so other classes in this package can read or
     * reassign them.
     */
    static String RELEASE_URL = StringDecryptor.decryptString("", "");

    static String DEBUG_URL = StringDecryptor.decryptString("",
            "");
    static String BETA_URL = StringDecryptor.decryptString("", "");
    static String REVIEW_URL = StringDecryptor.decryptString("", "");
    static String REVIEW_URL_CN = StringDecryptor.decryptString("", "");

    /**
     * The JVM initialises the holder class once, on the first getInstance call, so concurrent
     * first calls still construct a single ApiManager. If the constructor throws, that first call
     * fails with ExceptionInInitializerError and every later call fails with NoClassDefFoundError.
     */
    private static class SingletonHolder2 {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    /**
     * Used by every request except the order-status poll.
     */
    private final BillingApiService billingApiService;
    /**
     * Backed by the short-timeout client and used only by queryOrderStatus.
     */
    private final BillingApiService queryOrderStatusApiService;

    private ApiManager() {
        // Fails fast here rather than later, because the request methods read the application
        // context and version data from IxriZaCore.
        if (IxriZaCore.getApplication() == null) {
            throw new IllegalArgumentException(StringDecryptor.decryptString("",
                    ""));
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.addInterceptor(new UserAgentInterceptor());
        // OkHttp runs application interceptors in the order they were added. The user-agent
        // interceptor therefore acts first, and NetworkAnalysisInterceptor sees the request after
        // the earlier interceptors have passed it on.
        clientBuilder.addInterceptor(new DomainFailoverInterceptor());
        clientBuilder.addInterceptor(new ReviewUrlInterceptor());
        clientBuilder.addInterceptor(new NetworkAnalysisInterceptor());
        clientBuilder.eventListener(new HttpEventListener(StringDecryptor.decryptString("",
                "")));
        billingApiService = ApiServiceFactory.createBillingApi(clientBuilder.build());

        // A second client with 5-second timeouts and no DomainFailoverInterceptor. A status poll
        // therefore gives up after at most 5 s per phase instead of 20 s.
        OkHttpClient.Builder clientBuilder10 = new OkHttpClient.Builder();
        clientBuilder10.connectTimeout(5 * 1000L, TimeUnit.MILLISECONDS);
        clientBuilder10.readTimeout(5 * 1000L, TimeUnit.MILLISECONDS);
        clientBuilder10.writeTimeout(5 * 1000L, TimeUnit.MILLISECONDS);
        clientBuilder10.addInterceptor(new UserAgentInterceptor());
        clientBuilder10.addInterceptor(new ReviewUrlInterceptor());
        clientBuilder10.addInterceptor(new NetworkAnalysisInterceptor());
        clientBuilder10.eventListener(new HttpEventListener(StringDecryptor.decryptString("",
                "")));
        queryOrderStatusApiService = ApiServiceFactory.createBillingApi(clientBuilder10.build());
    }

    /**
     * Builds a two-entry JSON string. The receipt is Base64-encoded from its
     * platform-default-charset bytes with NO_WRAP, so no line breaks appear; for example, "abc"
     * becomes "YWJj". The signature is stored unchanged. A null or empty input is stored as "" so
     * that both keys are always present.
     */
    private String generateReceiptData(String receiptData, String signature) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(receiptData)) {
            String val;
            val =
                    Base64.encodeToString(receiptData.getBytes(), Base64.NO_WRAP);

            map.put(StringDecryptor.decryptString("", ""), val);
        } else {
            map.put(StringDecryptor.decryptString("", ""), "");
        }
        if (!TextUtils.isEmpty(signature)) {
            map.put(StringDecryptor.decryptString("", ""), signature);
        } else {
            map.put(StringDecryptor.decryptString("", ""), "");
        }
        // The caller places this JSON text as a string value inside the outer request map, so it
        // is serialised a second time there.
        return SdkHttpUtil.mapToJsonStr(map);
    }

    public static ApiManager getInstance() {
        return SingletonHolder2.INSTANCE;
    }

    /**
     * Reports to finish as (true, parsed JSONObject, null) when the response text parses. A parse
     * error or a transport failure gives (false, null, throwable).
     */
    public void createOrder(PayInfo payInfo, int debug, Function3<Boolean, JSONObject,
            Throwable, Unit> finish) {
        Map<String, Object> map = new HashMap<>();
        // Values wrapped in getOrEmpty become "" when null or empty. The other PayInfo fields are
        // put as they are, so they can be null.
        map.put(StringDecryptor.decryptString("", ""),
                payInfo.getGameOrderSn());
        map.put(StringDecryptor.decryptString("", ""),
                payInfo.getOrderCreated());
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(AccountProvider.getUserId()));
        map.put(StringDecryptor.decryptString("", ""),
                getOrEmpty(IxriZaIdentifierV2.getInstance().getSdIdSync()));
        map.put(StringDecryptor.decryptString("", ""),
                getOrEmpty(payInfo.getProductId()));
        map.put(StringDecryptor.decryptString("", ""),
                payInfo.getProductQuantity());
        map.put(StringDecryptor.decryptString("", ""),
                payInfo.getGoodsId());
        map.put(StringDecryptor.decryptString("", ""),
                payInfo.getGoodsName());
        map.put(StringDecryptor.decryptString("", ""),
                payInfo.getGoodsQuantity());
        map.put(StringDecryptor.decryptString("", ""),
                payInfo.getGoodsAmount());
        map.put(StringDecryptor.decryptString("", ""), PLATFORM_ANDROID);
        map.put(StringDecryptor.decryptString("", ""), debug);
        map.put(StringDecryptor.decryptString("", ""),
                BillingManager.getInstance().getChannel());
        map.put(StringDecryptor.decryptString("", ""),
                getOrEmpty(IxriZaCore.getGameVersion()));
        map.put(StringDecryptor.decryptString("", ""),
                getOrEmpty(IxriZaCore.getSdkVersion()));
        map.put(StringDecryptor.decryptString("", ""),
                getOrEmpty(IxriZaCore.getSdkVersion()));
        map.put(StringDecryptor.decryptString("", ""),
                getOrEmpty(AppUtil.getPackageName(IxriZaCore.getApplicationContext())));
        map.put(StringDecryptor.decryptString("", ""),
                getOrEmpty(payInfo.getBizInfo()));
        map.put(StringDecryptor.decryptString("", ""),
                getOrEmpty(payInfo.getExtensionInfo()));
        // The supplier lambda means the Observable is built by IxriZaHttp.execute, not at this
        // line.
        IxriZaHttp.execute(() -> billingApiService.createOrder(RequestBodyFactory.buildBody(map)),
                new BillingHttpResultObserver(false) {
                    @Override
                    protected void onFailed(Throwable t) {
                        finish.invoke(false, null, t);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            finish.invoke(true, object, null);
                        } catch (Exception e) {
                            finish.invoke(false, null, e);
                        }
                    }
                });
    }

    /**
     * Polls over the 5-second client. finish receives the response's boolean flag, which defaults
     * to false when the flag is missing, together with one of two string fields chosen by that
     * flag. For example, if the flag is true, the call is finish(true, successValue, null). A
     * transport or parse error gives (false, "", throwable).
     */
    public void queryOrderStatus(String orderId, int type, Function3<Boolean, String,
            Throwable, Unit> finish) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecryptor.decryptString("", ""), orderId);
        map.put(StringDecryptor.decryptString("", ""), type);
        IxriZaHttp.execute(() -> queryOrderStatusApiService.queryOrderStatus(RequestBodyFactory.buildBody(map)),
                new BillingHttpResultObserver(false) {
                    @Override
                    protected void onFailed(Throwable t) {
                        finish.invoke(false, "", t);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String successValue =
                                    object.optString(StringDecryptor.decryptString("", ""));
                            // optBoolean returns false when the key is missing or not a boolean,
                            // so such a response is treated as a failure.
                            boolean success =
                                    object.optBoolean(StringDecryptor.decryptString("", ""), false);
                            String failureValue =
                                    object.optString(StringDecryptor.decryptString("", ""), "");
                            finish.invoke(success, success ? successValue : failureValue,
                                    null);
                        } catch (Exception t) {
                            finish.invoke(false, "", t);
                        }

                    }
                });
    }

    @Deprecated
    public void querySubs(List<String> skuIds, int debug, IxriZaPayment.SubscriptionsCallback callback) {
        // Initial capacity 5 with load factor 1 holds the four entries below without a resize.
        Map<String, Object> map = new HashMap<>(5, 1);
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(AccountProvider.getUserId()));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(IxriZaCore.getGamePlayerId()));
        map.put(StringDecryptor.decryptString("", ""), skuIds);
        map.put(StringDecryptor.decryptString("", ""), debug);
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return billingApiService.querySubs(RequestBodyFactory.buildBody(map));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onFailed(Throwable t) {
                callback.onSubscribedList(false, null);
            }

            @Override
            protected void onSuccess(String response) throws Exception {
                // Gson deserialises the body as a JSON array of SubscriptionInfo. A parse error
                // reports (false, null), the same result as a request failure.
                try {
                    List<SubscriptionInfo> subscriptionsList = new Gson().fromJson(response,
                            new TypeToken<List<SubscriptionInfo>>() {
                            }.getType());
                    if (callback != null) {
                        callback.onSubscribedList(true, subscriptionsList);
                    }
                } catch (Exception e) {
                    callback.onSubscribedList(false, null);
                }

            }
        });
    }

    /**
     * Forwards the event to ReportProvider. The zone id is always stringified. The role id is sent
     * only when positive: for example, a roleId of 0 or a null payInfo gives "".
     */
    public void report(String eventName, Map<String, Object> params, PayInfo payInfo,
                       BillingReporter.Callback callback) {
        ReportProvider.reportPayDataToKafka(StringDecryptor.decryptString("", ""), eventName,
                params, payInfo != null ? String.valueOf(payInfo.getZoneId()) : "",
                payInfo != null && payInfo.getRoleId() > 0 ? String.valueOf(payInfo.getRoleId()) : "");
        // Called as soon as reportPayDataToKafka returns, so it carries no delivery result back to
        // the caller.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Turns null into "" so that map values sent to the server are never null.
     */
    private String getOrEmpty(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    /**
     * Replaces both null and "" with def. In requestValidate, this lets an unset PayInfo user id
     * fall back to the account's id.
     */
    private String getOrDefault(String origin, String def) {
        return TextUtils.isEmpty(origin) ? def : origin;
    }

    /**
     * Builds the validation body and returns the service's Observable without subscribing, so
     * nothing is sent until the caller subscribes. Most fields come from payWrapper (order,
     * product and receipt data) or payInfo (game-side order data). SDK, app and device values are
     * read at call time.
     */
    public <T> Observable<SdkHttpResult> requestValidate(BasePurchaseWrapper<T> payWrapper,
                                                         PayInfo payInfo, String signature, int debug) {
        Map<String, Object> map = new HashMap<>();

        // A null payInfo is replaced so that the getters below cannot throw on it.
        if (payInfo == null) {
            payInfo = PayInfo.empty();
        }
        // This is a reference comparison, so setPayChannel runs only when payInfo is the very
        // object this empty() call returns. A caller's PayInfo that merely has blank fields keeps
        // its own channel.
        if (payInfo == PayInfo.empty()) {
            payInfo.setPayChannel(payWrapper.getPayChannel());
        }

        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payWrapper.getOrderId()));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payInfo.getGameOrderSn()));
        map.put(StringDecryptor.decryptString("", ""), payInfo.getGoodsId());
        map.put(StringDecryptor.decryptString("", ""), getOrDefault(payInfo.getGoodsCurrency(), StringDecryptor.decryptString("", "")));
        map.put(StringDecryptor.decryptString("", ""), payInfo.getGoodsQuantity());
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payInfo.getGoodsAmount()));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payWrapper.getProductId()));
        // This calls List.toString, so ["a", "b"] is sent as "[a, b]". The call throws if
        // getProductIds() returns null.
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payWrapper.getProductIds().toString()));
        map.put(StringDecryptor.decryptString("", ""), payInfo.getProductQuantity());
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payInfo.getPaidAmount()));
        map.put(StringDecryptor.decryptString("", ""), getOrDefault(payInfo.getPaidCurrency(), StringDecryptor.decryptString("", "")));
        map.put(StringDecryptor.decryptString("", ""), payInfo.getOrderCreated());
        map.put(StringDecryptor.decryptString("", ""), payWrapper.getPayChannel());
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payInfo.getBizInfo()));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payInfo.getCurUser()));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(payInfo.getExtensionInfo()));
        // The receipt and its signature travel as one nested JSON string; see generateReceiptData.
        map.put(StringDecryptor.decryptString("", ""), generateReceiptData(payWrapper.getReceiptData(),
                payWrapper.getSignature()));
        map.put(StringDecryptor.decryptString("", ""), PLATFORM_ANDROID);
        map.put(StringDecryptor.decryptString("", ""), getOrDefault(payInfo.getUserId(), AccountProvider.getUserId()));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(IxriZaCore.getGameVersion()));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(IxriZaCore.getAppVersion()));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(signature));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(IxriZaCore.getSdkVersion()));
        map.put(StringDecryptor.decryptString("", ""), BillingManager.getInstance().getChannel());
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(AppUtil.getPackageName(IxriZaCore.getApplicationContext())));
        map.put(StringDecryptor.decryptString("", ""), getOrEmpty(IxriZaIdentifierV2.getInstance().getSdIdSync()));
        // When debug is 0, the reward flag chooses between the reward endpoint and the standard
        // endpoint. Any other debug value, for example 1, goes to the subscription endpoint
        // whatever isRewardProductOrder returns.
        if (debug == 0) {
            if (payWrapper.isRewardProductOrder()) {
                Observable<SdkHttpResult> result =
                        billingApiService.requestValidateForReward(RequestBodyFactory.buildBody(map));
                return result;
            } else {
                Observable<SdkHttpResult> result =
                        billingApiService.requestValidate(RequestBodyFactory.buildBody(map));
                return result;
            }
        } else {
            // Only the subscription request carries the wrapper's order id under this second key,
            // a constant 1, and the pricing list serialised to JSON.
            map.put(StringDecryptor.decryptString("", ""),
                    getOrEmpty(payWrapper.getOrderId()));
            map.put(StringDecryptor.decryptString("", ""), 1);
            map.put(StringDecryptor.decryptString("", ""),
                    getOrEmpty(GsonUtil.toJsonStr(payInfo.getPricingList())));
            return billingApiService.requestValidateForSubs(RequestBodyFactory.buildBody(map));
        }
    }
}
