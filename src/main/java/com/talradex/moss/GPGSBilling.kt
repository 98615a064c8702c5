/*
 * Connects a Play Billing client, loads in-app product details into the game's real-money store
 * items, restores owned purchases into saved game state and launches purchase flows. init builds
 * the client and starts the connection. querySkuDetails must fill the cached detail list before
 * queryPurchases or requestPurchase do anything, and both of those also need a ready client. Each
 * asynchronous step raises a processing flag that its callback lowers, and isProcessing reports
 * whether any of them is still outstanding.
 */
package com.talradex.moss

import android.content.Intent

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidEventListener
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.RealMoneyStoreItem
import com.talradex.moss.utils.Logger

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GPGSBilling(private val app: AndroidApplication): AndroidEventListener {
    private val prefix = "GPGSBilling:"
    /**
     * Each flag is set just before an asynchronous billing call and cleared in that call's
     * callback; isProcessing ORs all five together.
     */
    private var processingConnection: Boolean = false
    private var processingPurchase: Boolean = false
    private var processingPurchaseAcknowledge: Boolean = false
    private var processingPurchasesList: Boolean = false
    private var processingSkuDetails: Boolean = false

    lateinit var client: BillingClient
    /**
     * Stays null until the first querySkuDetails result arrives; once set, querySkuDetails only
     * reapplies it and does not query again.
     */
    private var skuDetailsList: List<SkuDetails>? = null

    inner class PurchasesUpdatedListener : com.android.billingclient.api.PurchasesUpdatedListener {
        val innerPrefix = "PurchasesUpdatedListener.onPurchasesUpdated"
        /**
         * Only logs the outcome and the list size; processingPurchase, raised by requestPurchase,
         * is cleared whatever the result.
         */
        override fun onPurchasesUpdated(result: BillingResult, purchasesList: MutableList<Purchase>?) {
            if (handleBillingResult(innerPrefix, result))
                Logger.info("$prefix $innerPrefix OK " + purchasesList?.size)

            processingPurchase = false
        }
    }

    inner class BillingClientStateListener : com.android.billingclient.api.BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            Logger.info("$prefix onBillingServiceDisconnected")
            // The flag is cleared but no reconnection is started here; reconnect must be called
            // again.
            processingConnection = false
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingResponseCode.OK) {
                Logger.info("$prefix onBillingSetupFinished OK")
            } else {
                Logger.error("$prefix onBillingSetupFinished failed code=" +
                        billingResult.responseCode + "  " + billingResult.debugMessage)
            }
            // Cleared on success and failure alike, so isProcessing turns false either way and
            // isClientReady tells the two apart.
            processingConnection = false
        }
    }

    /**
     * processingPurchaseAcknowledge stays true until the callback runs, whether or not
     * acknowledgement succeeds.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        processingPurchaseAcknowledge = true
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        ) { result: BillingResult ->
            handleBillingResult("acknowledgePurchase", result)
            processingPurchaseAcknowledge = false
        }
    }

    /**
     * The prefix parameter shadows the field, so this.prefix supplies the class tag and prefix the
     * operation name; returns true only for OK.
     */
    private fun handleBillingResult(prefix: String, result: BillingResult, additionalOKInfo: String = ""): Boolean {
        return if (result.responseCode == BillingResponseCode.OK) {
            Logger.info("${this.prefix} $prefix OK $additionalOKInfo")
            true
        } else {
            Logger.error("${this.prefix} $prefix failed code=" + result.responseCode + "  " + result.debugMessage)
            false
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // Only the first product id of a purchase is used to find its store item.
        val sku = purchase.skus.first()
        when (purchase.purchaseState) {
            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                Logger.error("$prefix handlePurchase UNSPECIFIED_STATE sku=$sku")
            }

            Purchase.PurchaseState.PENDING -> {
                Logger.info("$prefix handlePurchase PENDING sku=$sku")
            }

            // A purchase raises the count to 1 only once it is acknowledged; an unacknowledged one
            // is acknowledged here and keeps the 0 set by queryPurchases until a later query sees
            // it acknowledged.
            Purchase.PurchaseState.PURCHASED -> {
                if (purchase.isAcknowledged) {
                    Logger.info("$prefix handlePurchase PURCHASED, ACKNOWLEDGED sku=$sku")
                    (GP.gameState.storeItemsPData[sku]!! as CountableStoreItem.PData).count = 1
                } else {
                    Logger.info("$prefix handlePurchase PURCHASED, not ACKNOWLEDGED sku=$sku")
                    acknowledgePurchase(purchase)
                }
            }
        }
    }

    private fun isSkuDetailsListReady(): Boolean {
        return skuDetailsList != null
    }

    private fun refreshSkuDetails() {
        // Copies price, currency code and description onto the store item whose id equals the
        // product id; for example 1990000 micros becomes 1.99.
        for (x in skuDetailsList!!) {
            Logger.info("$prefix querySkuDetails sku=" + x.sku)
            val item = GP.storeItems.values.firstOrNull { it.id == x.sku } as RealMoneyStoreItem
            // price is reported in micro-units of the currency
            item.priceCurr = x.priceAmountMicros / 1e6f
            // The field named currencySymbol receives the currency code reported by billing, not a
            // printed symbol.
            item.currencySymbol = x.priceCurrencyCode
            item.description = x.description
        }
    }

    fun init() {
        // Pending purchases are enabled and the listener that receives purchase-flow results is
        // attached before connecting.
        client = BillingClient.newBuilder(app)
            .enablePendingPurchases()
            .setListener(PurchasesUpdatedListener())
            .build()
        reconnect()
    }

    fun isClientReady(): Boolean {
        // The isInitialized check lets this run before init without hitting an uninitialized
        // lateinit property.
        if (::client.isInitialized && client.isReady)
            return true
        Logger.error("$prefix isClientReady NO")
        return false
    }

    fun isProcessing(): Boolean {
        return processingConnection || processingSkuDetails ||
                processingPurchasesList || processingPurchaseAcknowledge || processingPurchase
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun queryPurchases() {
        // Without a ready client and cached product details, the call does nothing and raises no
        // flag.
        if (isClientReady() && isSkuDetailsListReady()) {
            processingPurchasesList = true
            client.queryPurchasesAsync(BillingClient.SkuType.INAPP)
            { result: BillingResult, purchases: MutableList<Purchase> ->
                GP.storeItems.filterValues { it is RealMoneyStoreItem }
                    .forEach { (gameSku) ->
                    (GP.gameState.storeItemsPData[gameSku]!! as CountableStoreItem.PData).count = 0
                }

                // On a failed query the counts stay at 0 and are still saved below.
                if (handleBillingResult("queryPurchases", result)) {
                    for (x in purchases)
                        handlePurchase(x)
                }
                processingPurchasesList = false
                GP.gameStateManager.save()
            }
        }
    }

    fun querySkuDetails() {
        if (isSkuDetailsListReady()) {
            refreshSkuDetails()
            return
        }
        if (!isClientReady())
            return

        processingSkuDetails = true
        // Product ids are taken from the store map's keys, while refreshSkuDetails matches on each
        // item's id field.
        val skuList = arrayListOf<String>()
        GP.storeItems.filterValues { it is RealMoneyStoreItem }
            .forEach { skuList.add(it.key) }

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)

        // The suspending querySkuDetails extension needs a coroutine, so the query runs on
        // GlobalScope and its result is applied off the calling thread.
        GlobalScope.launch {
            val result = client.querySkuDetails(params.build())
            // The list is cached before the result code is checked.
            skuDetailsList = result.skuDetailsList
            if (handleBillingResult("querySkuDetails", result.billingResult, "size=${skuDetailsList!!.size}")) {
                refreshSkuDetails()
            }
            processingSkuDetails = false
        }
    }

    fun reconnect() {
        // Does nothing before init or while already connected.
        if (::client.isInitialized && !client.isReady) {
            processingConnection = true
            client.startConnection(BillingClientStateListener())
        }
    }

    fun requestPurchase(sku: String) {
        if (isClientReady() && isSkuDetailsListReady()) {
            processingPurchase = true
            // The product must be present in the cached detail list.
            val skuDetails = skuDetailsList!!.firstOrNull { it.sku == sku }!!
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            val result = client.launchBillingFlow(app, flowParams)
            // Only whether the flow launched is logged here; the purchase outcome reaches
            // PurchasesUpdatedListener, which clears processingPurchase.
            handleBillingResult("requestPurchase", result)
        }
    }
}
