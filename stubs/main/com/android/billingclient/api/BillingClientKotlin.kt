// Stand-in for Play Billing's Kotlin extensions (billing-ktx): only what the project calls.
package com.android.billingclient.api

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

/**
 * Unpaid answer: every asked-for product is there, at no price and with no description of its own.
 */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    SkuDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK, ""),
        params.skusList.map { SkuDetails(it, 0L, "", "") })
