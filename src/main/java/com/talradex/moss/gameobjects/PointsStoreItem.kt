/*
 * A store item bought with points that can also be marked as locked in a chest. lockInChest parses
 * a mission string into level and mission numbers. It records the locked flag in pData and returns
 * the item for chaining.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.hud.PointsStoreItemHUD
import com.talradex.moss.utils.Utils

open class PointsStoreItem(id: String, name: String, iconTextureName: String,
                           description: String, val priceInPoints: Int, actionLabel: String
) : CountableStoreItem(id, name, iconTextureName, description, actionLabel,
    PointsStoreItemHUD::class) {
    class PData(var lockedInChest: Boolean = false) : CountableStoreItem.PData()
    override val pData = PData()
    /**
     * Stays -1, like chestMission, until lockInChest is called.
     */
    var chestLevel = -1
        private set
    var chestMission = -1
        private set
    fun lockInChest(levelMission: String): StoreItem {
        val (level, mission) = Utils.parseStandardMissionNo(levelMission)
        chestLevel = level
        chestMission = mission
        pData.lockedInChest = true
        return this
    }
}
