/*
 * Rewarded-ad button that revives the player after a failed mission. On success it respawns
 * through the scene's RespawnManager, reactivates the game HUD, and shows a repaired message. A
 * wrench icon follows the button's alpha and position.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.gameobjects.RespawnManager

class RespawnForAdButton(hudLayer: FinalScreenHUD) :
    RewardedAdButton(hudLayer, "respawn") {
    private val scene = hudLayer.hud.scene as MissionScene
    private val repairIcon = Icon(hudLayer, "wrench")

    override fun onRewardedAdSuccessful() {
        val respawnManagers = scene.gameObjectsManager.findAll(RespawnManager::class)
        // Reuses the first existing RespawnManager, or creates one and registers it with the
        // scene.
        val respawnManager = if (respawnManagers.isEmpty()) {
            RespawnManager("respawn-manager", scene).also { scene.gameObjectsManager.add(it) }
        } else {
            respawnManagers.first() as RespawnManager
        }
        respawnManager.respawn()
        // Activates the game HUD first, so the message appears on the active layer.
        scene.hud.findLayer(GameHUD::class.java).activate()
        scene.hud.findLayer(GameHUD::class)!!.message.show(GP.i18n.get("REPAIRED"), true, true)
    }

    override fun setEnabled(value: Boolean) {
        super.setEnabled(value)
        repairIcon.image.color.a = adIcon.image.color.a
    }

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        // Places the wrench left of the button's centre by 1.1 of its own width.
        repairIcon.setPosition(x + image.width * 0.5F - repairIcon.image.width * 1.1F, y)
    }

}
