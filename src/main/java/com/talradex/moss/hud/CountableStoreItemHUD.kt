/*
 * A store item HUD entry for items that have a count; each refresh writes that count onto the bar.
 */
package com.talradex.moss.hud

import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.StoreItem

abstract class CountableStoreItemHUD(
    hudLayer : HUDLayer, seqNo : Int,
    storeItem: StoreItem) : StoreItemHUD(hudLayer, seqNo, storeItem)
{
    fun getCount() :  Int {
        // The cast throws ClassCastException if the item's data is not CountableStoreItem.PData.
        return (getGameStateStoreItemPData() as CountableStoreItem.PData).count
    }

    override fun refresh() {
        super.refresh()

        bar.setCount(getCount())
    }
}
