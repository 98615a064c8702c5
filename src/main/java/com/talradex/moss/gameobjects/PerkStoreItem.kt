/*
 * Store item for buying a perk class with points, allowing repeated purchases; icon name goes
 * before description in the parent call.
 */
package com.talradex.moss.gameobjects

import kotlin.reflect.KClass

open class PerkStoreItem(
    id: String,
    name: String,
    description: String,
    pricePoints: Int,
    iconTextureName: String,
    val perkClass: KClass<out Perk>,
    val timeOut: Float,
    actionLabel: String
) : PointsStoreItem(
    id,
    name,
    iconTextureName,
    description,
    pricePoints,
    actionLabel
) {
    override val multiplePurchasesAllowed: Boolean
        get() = true
}
