/*
 * Pairs a bar row with a details panel for one StoreItem. The price style comes from the item's
 * class: RealMoneyStoreItem gets a currency symbol and PointsStoreItem gets a propeller. Bars are
 * stacked by seqNo at a spacing of 1.5 bar heights. Subclasses supply onButtonClicked, which the
 * details button triggers.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.gameobjects.PointsStoreItem
import com.talradex.moss.gameobjects.RealMoneyStoreItem
import com.talradex.moss.gameobjects.StoreItem

abstract class StoreItemHUD(val hudLayer: HUDLayer, private val seqNo: Int, val storeItem: StoreItem) {
    private val activeItemYPos = GP.heightPx * 0.6f
    var bar = StoreItemBarHUD(hudLayer, storeItem.iconTextureName, storeItem.name, activeItemYPos,
        storeItem is RealMoneyStoreItem, storeItem is PointsStoreItem, storeItem.stateIcon)
    var barDetails = StoreItemBarDetailsHUD(hudLayer,
        storeItem.description, storeItem is RealMoneyStoreItem,
        storeItem.actionLabel)
    private val lineHeight = bar.getHeight() * 1.5f

    init {
        // seqNo 0 starts one line above activeItemYPos, seqNo 1 sits on it, and each later row is
        // one line lower. The delay grows by 0.1 per row, which staggers the entrance.
        bar.setup(GP.widthPx * 0.045f,
            activeItemYPos + lineHeight - lineHeight * seqNo, seqNo * 0.1f)
        barDetails.setOnClick { onButtonClicked() }
        refresh()
    }

    /**
     * Throws if the game state holds no persisted data for this item's id.
     */
    fun getGameStateStoreItemPData(): StoreItem.PData
        = GP.gameState.storeItemsPData[storeItem.id]!!

    fun isHidden(): Boolean = bar.slider.isHidden && barDetails.slider.isHidden
    abstract fun onButtonClicked()

    open fun refresh() {
        bar.setItemName(storeItem.name)
        barDetails.setDescription(storeItem.description)
    }

    /**
     * Uses the same y formula as init, then resyncs the slider to the new bar position.
     */
    fun resetBarPosition() {
        bar.setPosition(GP.widthPx * 0.045f,
            activeItemYPos + lineHeight - lineHeight * seqNo)
        bar.slider.setup(bar.position)
    }

    fun setOnBarClicked(value: (StoreItemHUD) -> Unit) {
        bar.setOnClick { value(this) }
    }

}
