/*
 * A perk that sets the blimp engines' speedBoost to 3 while active and back to 1 when cancelled,
 * playing start and end sounds.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.MissionScene

class SpeedBooster(storeItemId: String, scene: MissionScene) : Perk(storeItemId, scene) {
    private val speedBoost = 3f

    override fun onActivated() {
        super.onActivated()
        (scene as MissionScene).blimp.engines.speedBoost = speedBoost
        playStartSound()
    }

    override fun onCancelled() {
        super.onCancelled()
        (scene as MissionScene).blimp.engines.speedBoost = 1f
        playEndSound()
    }
}
