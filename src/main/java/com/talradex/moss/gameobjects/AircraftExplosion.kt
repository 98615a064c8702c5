/*
 * Turns hard contacts into a crash. It listens for physics contact events and treats each one that
 * touches the aircraft as lethal or harmless depending on speed. A lethal contact plays the
 * explosion, starts a flame that then follows the aircraft, and can fail the mission. Every
 * aircraft contact emits a BlimpCollisionEvent, which Armour and AutoLander react to, and the
 * exploded flag blocks further handling until reset() is called.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.BlimpCollisionEvent
import com.talradex.moss.events.ContactEvent
import com.talradex.moss.events.MissionFailedEvent

class AircraftExplosion(val aircraft: Aircraft) {
    var immortal = false
    var exploded = false
    private val explosion = ParticleEffect(aircraft.scene, "Explosion.pfx")
    private val flame = ParticleEffect(aircraft.scene, "Flame.pfx")
    var finishMissionOnCrash = true

    init {
        GP.game.eventsManager.subscribe(aircraft.scene, ContactEvent::class, ::onEvent)
        // The flame effect starts stopped, so it only appears once explode() starts it.
        flame.stop()
    }

    private fun explode() {
        // If an earlier explosion effect is still playing, or the mission is no longer in
        // progress, all effects and the failure event are skipped.
        if (!explosion.isComplete()) {
            return
        }

        if (!(aircraft.scene as MissionScene).isInProgress) {
            return
        }

        aircraft.soundOnOff(false)
        (aircraft.scene as MissionScene).audio.play(
                arrayOf(
                        "fs-560510-explosion-01.ogg",
                        "fs-560510-explosion-02.ogg",
                        "fs-560510-explosion-03.ogg"
                ),
                0.5f
        )
        aircraft.cameraShaker.shake(1f, 0.5f)
        flame.start()

        explosion.setPosition(aircraft.pos)
        explosion.start()
        flame.setPosition(aircraft.pos)

        if (finishMissionOnCrash) {
            GP.game.eventsManager.emit(
                    MissionFailedEvent(
                            GP.i18n["MISSION_FAILED_CRASH"]
                    )
            )
        }
    }

    private fun onEvent(event: ContactEvent) {
        if (exploded) {
            return
        }

        if (event.object1 == aircraft || event.object2 == aircraft) {
            val vel = aircraft.rigidBody.linearVelocity.len()
            // Speed is the length of the linear velocity, compared with the threshold of the
            // active store item. A speed exactly equal to the threshold counts as harmless.
            if (vel > GP.activeBlimpStoreItem.blimpEngineParams.explosionVelThreshold) {
                // While immortal is set the explosion is skipped, but the collision is still
                // reported as lethal below.
                if (!immortal) {
                    explode()
                    exploded = true
                }

                GP.game.eventsManager.emit(
                        BlimpCollisionEvent(
                                true
                        )
                )
            } else {
                GP.game.eventsManager.emit(
                        BlimpCollisionEvent(
                                false
                        )
                )
            }
        }
    }

    fun reset() {
        flame.stop()
        aircraft.engines.disable(false, false, false)
        exploded = false
    }

    fun update() {
        if (exploded) {
            flame.setPosition(aircraft.pos, true)
        }
    }
}
