/*
 * Defines a secret menu whose items are registered in order in the constructor through
 * addMenuItem. Each item runs a lambda against shared state on GP: progress, saved preferences,
 * debug flags, emitted game events and a store item's reward timestamp. Some lambdas receive the
 * item's label as it and rewrite its text to show a current value or appended diagnostics.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.events.AddPointsEvent
import com.talradex.moss.events.MissionFailedEvent
import com.talradex.moss.events.TripsFinishedEvent
import com.talradex.moss.gameobjects.RewardedAdStoreItem
import com.talradex.moss.utils.Logger

class SecretMenuDev(name: String, hudLayer: SecretMenuHUD) : SecretMenu(name, hudLayer) {
    override val code = intArrayOf(2, 3, 1, 5)

    init {
        addMenuItem("GPGS snapshot - delete") {
            GP.game.googleServices!!.deleteSnapshot()
        }
        addMenuItem("all lvls") {
            // Both level and mission are set before saveToGPGS is called, so the save sees the
            // matching pair.
            GP.gameState.level = GP.msp.lastLevel
            GP.gameState.mission = GP.msp.lastMission(GP.gameState.level)
            GP.gameStateManager.saveToGPGS()
        }
        addMenuItem("set lvl/mission") {
            // Sets a fixed progress point, level 0 and mission 9, and saves it the same way as the
            // item above.
            GP.gameState.level = 0
            GP.gameState.mission = 9
            GP.gameStateManager.saveToGPGS()
        }
        addMenuItem("reset prefs") {
            GP.gameStateManager.clear()
        }
        addMenuItem("debug hud") {
            val hud = hudLayer.hud.findLayer(DebugHUD::class.java)
            if (hud.isActive)
                hud.deactivate()
            else
                hud.activate()

            // Copies the layer's state after the toggle, so the flag always matches whether the
            // layer is now active.
            GP.dbgHUD = hud.isActive
        }
        addMenuItem("mission accomplished") {
            GP.game.eventsManager.emit(TripsFinishedEvent())
            GP.game.eventsManager.emit(TripsFinishedEvent())
        }
        addMenuItem("mission failed") {
            GP.game.eventsManager.emit(MissionFailedEvent("MISSION FAILED. TEST."))
        }
        addMenuItem("add propellers") {
            GP.game.eventsManager.emit(AddPointsEvent(30))
        }
        addMenuItem("log game state (local)") {
            Logger.debug("Game state (local): ${GP.gameState}")
            // Appends to the label's current text, so each press adds another state block below
            // the earlier ones.
            it.setTextAndSize("${it.text}\n${GP.gameState}")
        }
        // The title is built once with the flag's value at construction; the handler rewrites it
        // after each toggle so it stays current.
        addMenuItem("force ads [${GP.dbgForceAds}]") {
            GP.dbgForceAds = !GP.dbgForceAds
            it.setTextAndSize("force ads [${GP.dbgForceAds}]")
        }
        addMenuItem("respawn") {
            val ts = GP.settings.lastRespawnTime
            // Shows the stored timestamp and the whole seconds since then, next to
            // GP.minRespawnInterval; for example, 12500 ms elapsed gives 12 by integer division.
            val respawnInfo = "$ts [${(System.currentTimeMillis() - ts) / 1000}>=?${GP.minRespawnInterval}]"
            it.setTextAndSize("${it.text}\n$respawnInfo")
        }
        addMenuItem("reset RewardedAdStoreItem timestamps") {
            // Throws if there is no rewarded_ad entry or if it is not a RewardedAdStoreItem.PData;
            // a value of 0 puts the last reward at the epoch start.
            val rewardedAdPData = GP.gameState.storeItemsPData["rewarded_ad"]!! as RewardedAdStoreItem.PData
            rewardedAdPData.lastRewardTimestamp = 0
        }
    }
}
