/*
 * Store row for items bought with real money. It has no chest. Clicking starts a purchase through
 * the billing service. refresh shows the localized currency price only while the billing client is
 * ready, and otherwise replaces the description with a no-connection notice.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.gameobjects.RealMoneyStoreItem
import com.talradex.moss.gameobjects.StoreItem

class RealMoneyStoreItemHUD(
    hudLayer: HUDLayer,
    seqNo: Int,
    storeItem: StoreItem
) : CountableStoreItemHUD(
    hudLayer,
    seqNo,
    storeItem
) {
    init {
        barDetails.hideChest()
    }

    /**
     * A missing Google services object counts as billing unavailable.
     */
    private fun isBillingAvailable(): Boolean = GP.game.googleServices?.billingIsClientReady() ?: false

    override fun onButtonClicked() {
        // Hides the price as soon as the purchase request starts.
        bar.setPriceVisible(false)
        barDetails.setPriceVisible(false, false)
        GP.game.googleServices!!.billingRequestPurchase(storeItem.id)
        GP.game.googleServices?.firebaseEventPurchase(storeItem.id)
    }

    override fun refresh() {
        super.refresh()
        val item = storeItem as RealMoneyStoreItem
        bar.setPrice(item.priceCurr, item.currencySymbol)
        barDetails.setPrice(item.priceCurr, item.currencySymbol)
        // The price is shown only if billing is ready and the item is repeatable or not yet owned.
        val priceVisible = isBillingAvailable() && (storeItem.multiplePurchasesAllowed || getCount() == 0)
        bar.setPriceVisible(priceVisible)
        // The counter stays visible, unlike the locked case in points items.
        bar.setCounterVisible(true)
        barDetails.setPriceVisible(priceVisible, priceVisible)
        if (!isBillingAvailable())
            barDetails.setDescription(GP.i18n.get("NO_GOOGLE_CONNECTION"))
    }
}
