/*
 * A store item displayed through RewardedAdStoreItemHUD that may be bought repeatedly, grants
 * rewardAmount and shows no state icon.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.hud.RewardedAdStoreItemHUD

class RewardedAdStoreItem(
    id: String, name: String, iconTextureName: String, description: String,
    actionLabel: String, val rewardAmount: Int

) : StoreItem(id, name, iconTextureName, description, actionLabel, RewardedAdStoreItemHUD::class) {

    class PData(
        var lastRewardTimestamp: Long = 0,
    ) : StoreItem.PData()

    override val multiplePurchasesAllowed = true

    override val pData = PData()

    override val stateIcon = StateIconType.none
}
