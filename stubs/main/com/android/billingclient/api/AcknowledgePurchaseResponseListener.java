// Stand-in for Play Billing's AcknowledgePurchaseResponseListener: only what the project calls.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
