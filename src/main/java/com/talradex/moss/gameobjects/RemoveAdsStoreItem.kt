/*
 * A real-money store item that shows the tick state icon.
 */
package com.talradex.moss.gameobjects

class RemoveAdsStoreItem(id: String, defaultName: String, iconTextureName: String,
                        multiplePurchasesAllowed: Boolean,
                        actionLabel: String
): RealMoneyStoreItem( id, defaultName, iconTextureName, multiplePurchasesAllowed, actionLabel) {
    override val stateIcon = StoreItem.StateIconType.tick
}
