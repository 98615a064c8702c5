/*
 * A store item paid for with real money, with an empty description.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.hud.RealMoneyStoreItemHUD

open class RealMoneyStoreItem(id: String, defaultName: String, iconTextureName: String,
                              override val multiplePurchasesAllowed: Boolean, actionLabel: String
    ): CountableStoreItem(id, defaultName, iconTextureName,
    "", actionLabel, RealMoneyStoreItemHUD::class) {
    /**
     * These start at zero and empty until a price is set from outside.
     */
    var priceCurr = 0f
    var currencySymbol = ""
}
