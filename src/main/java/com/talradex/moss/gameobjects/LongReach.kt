/*
 * A perk that triples GP.passengerMaxVerticalDistance while active, e.g. 2 becomes 6, and restores
 * the value saved on activation when the perk is cancelled or deactivated.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.MissionScene

class LongReach(storeItemId: String, scene: MissionScene) : Perk(storeItemId, scene) {

    private var originalMaxVerticalDistance = 0F

    override fun onCancelled() {
        super.onCancelled()
        GP.passengerMaxVerticalDistance = originalMaxVerticalDistance
    }

    override fun deactivate() {
        super.deactivate()
        GP.passengerMaxVerticalDistance = originalMaxVerticalDistance
    }

    override fun onActivated() {
        super.onActivated()
        // Saved before scaling so that both exit paths restore the value from before the perk.
        originalMaxVerticalDistance = GP.passengerMaxVerticalDistance
        GP.passengerMaxVerticalDistance *= 3
    }
}
