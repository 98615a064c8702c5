/*
 * A raft that runs its path once, clockwise and without pausing. When the loop restarts, it hides
 * itself and its home's meeting point. If its passenger was never picked up, it also hides him and
 * emits a mission-failed event.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.Scene
import com.talradex.moss.events.ManStateChangeEvent
import com.talradex.moss.events.MissionFailedEvent

class RiverRaft(id: String, scene: Scene) : MovingModelPhyObject(id, scene) {
    private lateinit var man: Man
    private var manPickedUp = false
    private lateinit var attachedHome: Home

    init {
        GP.game.eventsManager.subscribe(scene, ManStateChangeEvent::class, this::onEvent)
    }

    fun onEvent(event: ManStateChangeEvent) {
        // Binds the passenger only once, from the first event whose man's source home is attached
        // to this raft.
        if (!this::man.isInitialized) {
            val m = event.man
            if (m.srcHome?.attachObj == this) {
                man = m
                attachedHome = man.srcHome!!
            }
        }

        // Pickup is latched: once the bound man reports not ready for pickup, it stays true.
        if (!manPickedUp && this::man.isInitialized && man == event.man) {
            if (!man.isReadyForPickup) {
                manPickedUp = true
            }
        }
    }

    override fun setupParams(nodeData: NodeData) {
        super.setupParams(nodeData)
        randomStart = false
        continuous = false
        randomDirection = false
        clockwiseDirection = true
        flipDerivatives = true

        animAutoPausing = 0
        movementAutoPausing = 0
    }

    override fun update() {
        super.update()

        // man and attachedHome are lateinit, so reaching this before a matching
        // ManStateChangeEvent throws.
        if (time.newLoop) {
            update = false
            render = false

            attachedHome.meetingPointObj.update = false
            attachedHome.meetingPointObj.render = false

            if (!manPickedUp) {
                man.update = false
                man.render = false
                GP.game.eventsManager.emit(MissionFailedEvent(GP.i18n.get("MISSION_FAILED_RAFT")))
            }
        }
    }
}
