/*
 * Perk that lets the blimp survive one lethal collision. Activation sets the explosion's immortal
 * flag. The first lethal BlimpCollisionEvent while the perk is active plays destruction effects
 * and starts a one-second cooldown. When that cooldown ends, the perk deactivates and clears
 * immortal.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.BlimpCollisionEvent
import com.talradex.moss.utils.Timer

class Armour(storeItemId: String, scene: MissionScene) :
    Perk(storeItemId, scene) {
    private val cooldown = Timer().set(1f, false)

    override val scene: MissionScene
        get() = super.scene as MissionScene

    init {
        GP.game.eventsManager.subscribe(scene, BlimpCollisionEvent::class, ::onEvent)
    }

    override fun deactivate() {
        scene.blimp.explosion.immortal = false

        super.deactivate()
    }

    override fun onActivated() {
        super.onActivated()
        playStartSound()
        scene.blimp.explosion.immortal = true
    }

    override fun onCancelled() {
        super.onCancelled()
        deactivate()
        playEndSound()
    }

    fun onEvent(event: BlimpCollisionEvent) {
        // Further lethal hits during the cooldown are ignored here, yet immortal is still set, so
        // they cannot explode the blimp.
        if (!isActive || cooldown.isActive) {
            return
        }

        if (event.lethal) {
            scene.audio.play(arrayOf("fs-380493-destruction.ogg"))
            scene.blimp.cameraShaker.shake(0.5f, 0.2f)
            playEndSound()
            cooldown.restart()
        }
    }

    override fun update() {
        super.update()

        cooldown.update()
        if (cooldown.justStopped) {
            deactivate()
        }
    }
}
