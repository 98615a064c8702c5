// Stand-in for Play Billing's BillingFlowParams: only what the project calls. The stand-in's flow
// ends cancelled whatever it offers, so the params keep nothing.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
