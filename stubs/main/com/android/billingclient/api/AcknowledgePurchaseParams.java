// Stand-in for Play Billing's AcknowledgePurchaseParams: only what the project calls. The
// stand-in billing has no purchase to acknowledge, so the params keep nothing.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
