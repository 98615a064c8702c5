/*
 * Base for perks that wake when a PerkActivatedEvent with their store item id arrives. The update
 * flag doubles as the active state: off at start, on after onActivated, off again in deactivate,
 * which also emits PerkDeactivatedEvent. Subclasses override the hooks and use the sound helpers.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.CancelPerkEvent
import com.talradex.moss.events.PerkActivatedEvent
import com.talradex.moss.events.PerkDeactivatedEvent

abstract class Perk(val storeItemId: String, scene: MissionScene) : BasicObject(storeItemId, scene) {

    private val processingSound = scene.audio.get("fs-337050-single tone.ogg")
    private var processingSoundId: Long = 0

    init {
        update = false
        GP.game.eventsManager.subscribe(scene, PerkActivatedEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene, CancelPerkEvent::class, ::onEvent)
    }

    private fun onEvent(event: CancelPerkEvent) {
        if (event.perkId == storeItemId) {
            onCancelled()
        }
    }

    private fun onEvent(event: PerkActivatedEvent) {
        if (event.perkId == storeItemId) {
            onActivated()
            update = true
        }
    }

    open fun deactivate() {
        GP.game.eventsManager.emit(PerkDeactivatedEvent(storeItemId))
        update = false
    }

    val isActive: Boolean get() {
        return update
    }

    open fun onActivated() {
        //override
    }

    open fun onCancelled() {
        //override
    }

    fun playEndSound() {
        scene.audio.play("fs-337050-three tones down.ogg")
    }

    fun playProcessingSound() {
        // Keeps the loop id so stopProcessingSound stops only this loop; calling play twice
        // replaces the stored id.
        processingSoundId = scene.audio.loop(processingSound)
    }

    fun playStartSound() {
        scene.audio.play("fs-337050-three tones up.ogg")
    }

    fun stopProcessingSound() {
        processingSound.stop(processingSoundId)
    }
}
