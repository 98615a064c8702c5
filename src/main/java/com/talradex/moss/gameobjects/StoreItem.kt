/*
 * The base for store items. Subclasses may override repeat purchasing, their PData and the state
 * icon. The defaults are one purchase, plain PData and a counter icon.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.hud.StoreItemHUD
import kotlin.reflect.KClass

abstract class StoreItem(
    val id: String, val name: String, val iconTextureName: String, var description: String,
    val actionLabel: String, val storeItemHUDClass: KClass<out StoreItemHUD>
) {

    open val multiplePurchasesAllowed = false
    open val pData = PData()
    open val stateIcon = StateIconType.counter

    open class PData

    enum class StateIconType {
        counter, tick, none
    }
}
