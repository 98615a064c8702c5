/*
 * Store row for items bought with in-game points. refresh runs the base refresh first, then sets
 * prices, then the chest-locked state, and last the availability. Availability runs after the
 * locked state so that its stricter price-visibility rule is the one that holds. A click deducts
 * the price, increases the owned count, refreshes the row, saves, and logs the purchase.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.gameobjects.PointsStoreItem
import com.talradex.moss.gameobjects.StoreItem

class PointsStoreItemHUD(
    hudLayer: HUDLayer,
    seqNo: Int,
    storeItem: StoreItem
) : CountableStoreItemHUD(hudLayer, seqNo, storeItem) {
    private fun refreshAvailability() {
        val pData = getGameStateStoreItemPData() as? PointsStoreItem.PData
        // A missing PData counts as not locked. For example, an unlocked single-purchase item with
        // a count of 1 hides its price.
        val priceVisible = pData?.lockedInChest != true && (storeItem.multiplePurchasesAllowed || getCount() == 0)
        bar.setPriceVisible(priceVisible)
        barDetails.setPriceVisible(priceVisible, priceVisible)
        // The buy button is enabled when the balance covers the price, so a price of 50 with 50
        // points enables it.
        barDetails.setButtonEnabled((storeItem as PointsStoreItem).priceInPoints <= GP.gameState.points)
    }

    private fun refreshData() {
        bar.setPrice((storeItem as PointsStoreItem).priceInPoints)
        barDetails.setPrice(storeItem.priceInPoints)
    }

    private fun refreshLockedState() {
        val pData = getGameStateStoreItemPData() as? PointsStoreItem.PData
        val locked = pData?.lockedInChest == true
        bar.setGreyedOut(locked)
        bar.setCounterVisible(!locked)
        bar.setPriceVisible(!locked)
        barDetails.setLocked(locked)
    }

    override fun onButtonClicked() {
        bar.setPriceVisible(false)
        barDetails.setPriceVisible(false, false)
        val points = GP.gameState.points - (storeItem as PointsStoreItem).priceInPoints
        GP.gameState.points = points
        (hudLayer as StoreHUD).setTargetPoints(points)
        (GP.gameState.storeItemsPData[storeItem.id]!! as PointsStoreItem.PData).count += 1
        // Refreshes after the count goes up, so a single-purchase item hides its price straight
        // away.
        refresh()
        GP.gameStateManager.saveToGPGS()
        GP.game.googleServices?.firebaseEventPurchase(storeItem.id)
    }

    override fun refresh() {
        super.refresh()
        refreshData()
        refreshLockedState()
        refreshAvailability()
    }
}
