/*
 * Immutable holder of one store product: the constructor sets every field once and the getters
 * only read them, so an instance never changes after it is created.
 */
package com.ixriza.sdk.billing.model;

/** A store product as the game receives it (as JSON, by field name). type: 0 one-time, 1 subscription. */
public class ProductInfo {
    private final String currency;
    private final String formattedPrice;
    private final String price;
    private final String productId;
    private final String title;
    /**
     * Kept as a plain int with no check, so a value other than 0 or 1 passes through unchanged.
     */
    private final int type;

    public ProductInfo(String currency, String formattedPrice, String price, String productId, String title, int type) {
        this.currency = currency;
        this.formattedPrice = formattedPrice;
        this.price = price;
        this.productId = productId;
        this.title = title;
        this.type = type;
    }

    public String getCurrency() { return currency; }
    public String getFormattedPrice() { return formattedPrice; }
    public String getPrice() { return price; }
    public String getProductId() { return productId; }
    public String getTitle() { return title; }
    public int getType() { return type; }
}
