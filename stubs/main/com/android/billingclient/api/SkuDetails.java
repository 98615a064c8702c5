// Stand-in for Play Billing's SkuDetails: only what the project calls.
package com.android.billingclient.api;

/**
 * Takes its fields directly, unlike Play Billing's SkuDetails, which parses them from JSON.
 */
public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String description;

    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode, String description) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getDescription() {
        return description;
    }
}
