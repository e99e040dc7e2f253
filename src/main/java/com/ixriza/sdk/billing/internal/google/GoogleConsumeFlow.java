/*
 * Finishes a Google Play purchase after it has been bought. onConsume chooses between consuming,
 * acknowledging or doing nothing, based on the purchase state, the consume type and whether the
 * purchase is already acknowledged. It then reports the outcome through logFlow and the
 * ConsumeCallback. The BillingClient given at construction does the consume or acknowledge work
 * asynchronously. A StringBuilder collects a marker for each branch taken, and that trail is
 * logged with the result code.
 */
package com.ixriza.sdk.billing.internal.google;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.internal.BaseBillingFlow;
import com.ixriza.sdk.billing.internal.BaseConsumeFlow;
import com.ixriza.sdk.billing.internal.BasePurchaseWrapper;
import com.ixriza.sdk.billing.internal.ConsumeCallback;
import com.ixriza.sdk.billing.model.PayInfo;

public class GoogleConsumeFlow extends BaseConsumeFlow<Purchase> { // 申明一个类名为GoogleConsumeFlow的类，继承自BaseConsumeFlow<Purchase>

    public BillingClient billingClient; // 成员变量 billingClient，类型为 BillingClient，用于消耗或确认Google Play购买项目

    public GoogleConsumeFlow(BaseBillingFlow baseBillingFlow, BillingClient billingClient) {
        // GoogleConsumeFlow类的构造函数，用于创建GoogleConsumeFlow对象。
        // GoogleConsumeFlow类用于实现Google Play购买项目的消耗/确认流程处理

        super(baseBillingFlow); // 调用父类的构造函数，传入计费流程对象baseBillingFlow
        this.billingClient = billingClient; // 将传入的billingClient赋值给实例变量billingClient
    }

    /**
     * Declared final so subclasses keep the same log shape. purchase must not be null because its
     * order id is read unconditionally, and the third argument is a fixed decoded label shared by
     * every entry.
     */
    public final void logFlow(int code, String message, PayInfo payInfo, Purchase purchase, String flow) {
        // logFlow() 方法的作用是记录支付流程中的日志信息
        // code 参数表示支付流程的状态码，message 参数表示支付流程状态的描述信息
        // payInfo 参数表示支付信息，purchase 参数表示购买记录，flow 参数表示支付流程标记
        BillingReporter.logBillingFlow(code, message, StringFogDecoder.decode("", ""),
                payInfo == null ? "" : payInfo.getGameOrderSn(), purchase.getOrderId(), flow);
        // 调用BillingReporter类的logBillingFlow()方法记录支付流程日志
        // payInfo 参数如果为null，则使用空字符串；否则使用支付信息的游戏订单号
        // purchase.getOrderId()表示Google购买的订单编号
    }

    @Override
    public void onConsume(final BasePurchaseWrapper<Purchase> wrapper, int consumeType, final ConsumeCallback callback) {
        // 覆写父类中的 onConsume 方法，用于处理用户购买成功后的商品消费逻辑
        // wrapper 参数表示 Purchase 对象的包装类，用于封装用户购买信息
        // consumeType 参数表示商品的消费类型，0 表示消耗品，其他值按非消耗品处理
        // callback 参数表示商品消费完成后的回调函数接口
        final Purchase purchase = wrapper.getPurchase(); // 从 wrapper 对象中获取用户购买的商品信息
        // Appended to only before the asynchronous call starts, so the listener's toString() sees
        // the full trail for the branch taken.
        StringBuilder consumeFlow = new StringBuilder(); // 声明一个 StringBuilder 对象，用于记录支付流程日志信息
        // Play reports UNSPECIFIED_STATE (0), PURCHASED (1) or PENDING (2). Anything other than
        // PURCHASED goes to the failure branch, so a pending purchase is neither consumed nor
        // acknowledged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // 如果商品已经购买成功，则继续执行后续逻辑
            consumeFlow.append(StringFogDecoder.decode("", ""));
            if (consumeType == 0) {
                // 如果商品为消耗品，则调用 Google Play Billing Library 中的 consumeAsync 方法，消耗商品并将结果回调给 callback 函数
                consumeFlow.append(StringFogDecoder.decode("", "")); // 追加支付流程日志信息
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // outToken is ignored because the purchase captured above already identifies the
                // order for logging.
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        logFlow(billingResult.getResponseCode(), billingResult.getDebugMessage(),
                                wrapper.getPayInfo(), purchase, consumeFlow.toString());
                        // Success means the response code equals OK (0). Any other code, for
                        // example ITEM_NOT_OWNED (8), yields onComplete(false, "8", debugMessage).
                        callback.onComplete(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK,
                                String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
                    }
                });
            } else {
                consumeFlow.append(StringFogDecoder.decode("", "")); // 追加支付流程日志信息
                // Checking isAcknowledged first avoids a second acknowledge request. The listener
                // maps its result to the callback the same way the consume branch does.
                if (!purchase.isAcknowledged()) {
                    // 如果商品未被确认，则调用 Google Play Billing Library 中的 acknowledgePurchase 方法，确认商品并将结果回调给 callback 函数
                    consumeFlow.append(StringFogDecoder.decode("", ""));
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            logFlow(billingResult.getResponseCode(), billingResult.getDebugMessage(),
                                    wrapper.getPayInfo(), purchase, consumeFlow.toString());
                            callback.onComplete(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK,
                                    String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
                        }
                    });
                } else {
                    // 如果商品已经被确认，则直接将结果回调给 callback 函数
                    consumeFlow.append(StringFogDecoder.decode("", ""));
                    // This branch completes synchronously, before onConsume returns, unlike the
                    // two asynchronous branches.
                    logFlow(BillingClient.BillingResponseCode.OK, "", wrapper.getPayInfo(), purchase, consumeFlow.toString());
                    callback.onComplete(true, String.valueOf(BillingClient.BillingResponseCode.OK), "");
                }
            }
        } else {
            // 如果商品未被购买成功，则直接将错误结果回调给 callback 函数
            consumeFlow.append(StringFogDecoder.decode("", ""))
                    .append(purchase.getPurchaseState());
            // -1 is a local failure code that does not come from a BillingResult. For a pending
            // purchase, both the trail and the message end in the state value 2.
            logFlow(-1, "", wrapper.getPayInfo(), purchase, consumeFlow.toString());
            callback.onComplete(false, String.valueOf(-1),
                    StringFogDecoder.decode("", "") + purchase.getPurchaseState());
        }
    }
}
