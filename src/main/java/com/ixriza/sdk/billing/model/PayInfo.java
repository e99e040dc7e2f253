/*
 * Holds one order as a plain bean whose private fields Gson reads and writes by name, so renaming
 * a field changes the JSON key that the game sends and the cache stores. A single shared EMPTY
 * instance stands for "no order". isValid rejects that instance by identity, and also any order
 * without a product id. Two flags travel with the order: notifyGame starts true, and reported
 * starts false until report() sets it.
 */
package com.ixriza.sdk.billing.model;

import android.text.TextUtils;

import java.util.List;

/**
 * One payment order as the game sends it (Gson maps the game's request onto it by key name) and
 * as the billing flows carry, cache and report it. {@link #empty()} is the shared "no order"
 * marker that callers compare by identity.
 */
public class PayInfo {
    /**
     * Every empty() call returns this same instance, so its fields must stay unset for the marker
     * to mean "no order".
     */
    private static final PayInfo EMPTY = new PayInfo();

    private String productId;
    /**
     * When the JSON lacks their key, the numeric fields keep Java's default of 0.
     */
    private int productType;
    private int payChannel;
    private String gameOrderSn;
    private String goodsId;
    /**
     * Amounts are kept as text, so their decimal form passes through unchanged.
     */
    private String goodsAmount;
    private String goodsName;
    private int goodsQuantity;
    private String goodsCurrency;
    private int productQuantity;
    private String paidAmount;
    private String paidCurrency;
    /**
     * Null when the JSON has no pricingList key.
     */
    private List<String> pricingList;
    private long orderCreated;
    private String bizInfo;
    private String curUser;
    private String extensionInfo;
    private String userId;
    private int zoneId;
    private int serverId;
    private String gameUid;
    private long roleId;
    /**
     * Stays true when the JSON has no notifyGame key, because Gson builds the object with the
     * no-argument constructor, which runs this initializer.
     */
    private boolean notifyGame = true;
    /**
     * Not transient, so Gson writes it into the cached JSON and the flag survives a reload from
     * the cache.
     */
    private boolean reported;

    public PayInfo() {
    }

    public static PayInfo empty() {
        return EMPTY;
    }

    /** An order the flows can buy: not the empty marker and naming a product. */
    public boolean isValid() {
        // The check is by identity: a fresh PayInfo is not EMPTY, but it still fails here on its
        // null productId. TextUtils.isEmpty treats null and "" the same way.
        return this != EMPTY && !TextUtils.isEmpty(productId);
    }

    /** False for orders the SDK started itself; their results go to the registered callbacks only. */
    public boolean shouldNotifyGame() {
        return notifyGame;
    }

    public boolean isReported() {
        return reported;
    }

    /** Marks the cached order as reported, so the cache report skips it next time. */
    public void report() {
        // One-way: nothing in this class sets the flag back to false.
        reported = true;
    }

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public int getProductType() { return productType; }
    public void setProductType(int productType) { this.productType = productType; }
    public int getPayChannel() { return payChannel; }
    public void setPayChannel(int payChannel) { this.payChannel = payChannel; }
    public String getGameOrderSn() { return gameOrderSn; }
    public void setGameOrderSn(String gameOrderSn) { this.gameOrderSn = gameOrderSn; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getGoodsAmount() { return goodsAmount; }
    public void setGoodsAmount(String goodsAmount) { this.goodsAmount = goodsAmount; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public int getGoodsQuantity() { return goodsQuantity; }
    public void setGoodsQuantity(int goodsQuantity) { this.goodsQuantity = goodsQuantity; }
    public String getGoodsCurrency() { return goodsCurrency; }
    public void setGoodsCurrency(String goodsCurrency) { this.goodsCurrency = goodsCurrency; }
    public int getProductQuantity() { return productQuantity; }
    public void setProductQuantity(int productQuantity) { this.productQuantity = productQuantity; }
    public String getPaidAmount() { return paidAmount; }
    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }
    public String getPaidCurrency() { return paidCurrency; }
    public void setPaidCurrency(String paidCurrency) { this.paidCurrency = paidCurrency; }
    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show up
     * here.
     */
    public List<String> getPricingList() { return pricingList; }
    public void setPricingList(List<String> pricingList) { this.pricingList = pricingList; }
    public long getOrderCreated() { return orderCreated; }
    public void setOrderCreated(long orderCreated) { this.orderCreated = orderCreated; }
    public String getBizInfo() { return bizInfo; }
    public void setBizInfo(String bizInfo) { this.bizInfo = bizInfo; }
    public String getCurUser() { return curUser; }
    public void setCurUser(String curUser) { this.curUser = curUser; }
    public String getExtensionInfo() { return extensionInfo; }
    public void setExtensionInfo(String extensionInfo) { this.extensionInfo = extensionInfo; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getZoneId() { return zoneId; }
    public void setZoneId(int zoneId) { this.zoneId = zoneId; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public String getGameUid() { return gameUid; }
    public void setGameUid(String gameUid) { this.gameUid = gameUid; }
    public long getRoleId() { return roleId; }
    public void setRoleId(long roleId) { this.roleId = roleId; }
}
