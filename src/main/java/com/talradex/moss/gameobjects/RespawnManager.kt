/*
 * Brings the blimp back after a crash and makes it blink and stay immortal for 6 seconds. respawn
 * logs an event and resets the blimp's explosion and engines. It starts both timers, removes the
 * final screen and saves the respawn time. update runs only while respawning and switches itself
 * off at the end.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.hud.FinalScreenHUD
import com.talradex.moss.utils.Timer

class RespawnManager(id: String, scene: MissionScene) : BasicObject(id, scene) {
    private val respawning = Timer().set(6f, false)
    private val blinking = Timer().set(0.2f, false)
    val blimp get() = scene.blimp
    init {
        // Stays idle until respawn turns updating on.
        update = false
    }
    override val scene: MissionScene
        get() = super.scene as MissionScene
    fun respawn() {
        GP.game.googleServices?.firebaseEvent("respawned",
            mapOf("lj_lvlName" to scene.missionParams.sceneName)
        )
        update = true
        scene.isInProgress = true
        blimp.explosion.reset()
        blimp.engines.disable(false)
        blimp.explosion.immortal = true
        respawning.restart()
        blinking.restart()
        scene.hud.removeLayer(FinalScreenHUD::class)
        GP.settings.lastRespawnTime = System.currentTimeMillis()
        GP.settingsManager.save()
    }
    override fun update() {
        super.update()
        // Each time the 0.2 s blinking loop reports justStopped during the 6 s window, the blimp's
        // visibility flips.
        if (respawning.update().isActive && blinking.loopUpdate().justStopped) {
            blimp.render = !blimp.render
        }
        // Leaves the blimp visible even if the last flip had hidden it.
        if (respawning.justStopped) {
            blimp.explosion.immortal = false
            blimp.render = true
            update = false
        }
    }
}
