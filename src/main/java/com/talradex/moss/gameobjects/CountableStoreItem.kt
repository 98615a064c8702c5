/*
 * Store item whose persistent data adds a count, which starts at 0 unless a chainable setter gives
 * a starting count.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.hud.StoreItemHUD
import kotlin.reflect.KClass

open class CountableStoreItem(
        id: String,
        name: String,
        iconTextureName: String,
        description: String,
        actionLabel: String,
        storeItemHUDClass: KClass<out StoreItemHUD> ) :
        StoreItem(
            id,
            name,
            iconTextureName,
            description,
            actionLabel,
            storeItemHUDClass)
{
    // persistent state
    open class PData(var count: Int = 0) : StoreItem.PData()

    /**
     * Overriding with the subclass type exposes count while keeping the base persistent fields.
     */
    override val pData = PData()

    fun setInitialCount(count: Int) : CountableStoreItem{
        pData.count = count
        return this
    }
}
