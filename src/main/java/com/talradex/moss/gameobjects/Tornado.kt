/*
 * A moving tornado model that wobbles in spin and size each frame and pushes the blimp when it
 * comes close. Path and pause settings are read from node properties. After scene construction the
 * mission's blimp is captured. Update then compares positions on the ground plane and in height,
 * applies impulses while enabled, emits a twist event once and plays a wind sound each time the
 * blimp enters reach.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.Scene
import com.talradex.moss.events.TornadoTwistEvent
import com.talradex.moss.utils.Utils
import kotlin.math.abs

class Tornado(id: String, scene: Scene) : MovingModelObject(id, scene) {
    private lateinit var blimp: Blimp
    var enabled = true
    private var rotation: Float = 0f
    private var rotStep: Float = 5f
    private var scale = 1f
    private var growing = true
    private val tornadoPos = Vector2()
    private val blimpPos = Vector2()
    private val impulse = Vector3(0f, 1f, 0f)
    private var minDistance = 0f
    private var minHeight = 0f
    private var eventSent = false
    private var soundStarted = false

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()
        // Fails if the scene is not a MissionScene; calling update before this would hit an
        // uninitialized blimp.
        blimp = (scene as MissionScene).blimp
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)

        excludeFromModelCache = true
    }

    override fun setupParams(nodeData: NodeData) {
        super.setupParams(nodeData)
        // Duration and path size are required: a missing value fails the String cast.
        pathDuration = (nodeData.customProperties["moss-Duration"] as String).toFloat()
        pathSize = (nodeData.customProperties["moss-PathSize"] as String).toInt()
        randomStart = nodeData.customProperties["moss-RandomStart"]?.toBoolean() ?: true
        continuous = nodeData.customProperties["moss-Continuous"]?.toBoolean() ?: true
        randomDirection = nodeData.customProperties["moss-RandomDirection"]?.toBoolean() ?: true
        clockwiseDirection = nodeData.customProperties["moss-Clockwise"]?.toBoolean() ?: false
        flipDerivatives = nodeData.customProperties["moss-Flip"]?.toBoolean() ?: false
        animAutoPausing = nodeData.customProperties["moss-AnimationAutoPausing"]?.toInt() ?: 10
        movementAutoPausing = nodeData.customProperties["moss-MovementAutoPausing"]?.toInt() ?: 10

        // Reach defaults to a horizontal radius of 100 and a height difference of 150.
        minDistance = nodeData.customProperties["moss-Distance"]?.toFloat() ?: 100f
        minHeight = nodeData.customProperties["moss-Height"]?.toFloat() ?: 150f
    }

    override fun update() {
        super.update()
        // Skipped while the blimp sits at the origin.
        if (blimp.pos.isZero) return
        // growing flips at random and drives both rotStep and scale, so spin and size swing
        // together.
        if (Utils.randomProbability(0,1000,10)) growing = !growing
        rotStep = Utils.stepChange(rotStep,6f,10f, 0.1f, 0.1f, growing)
        rotation += rotStep
        modelInstance.transform.rotate(0f, 1f, 0f, rotation)
        // Outside 0.9..1.1 the scale is pushed back 1% per frame whatever growing says; it can
        // overshoot slightly, e.g. 1.099 × 1.01 ≈ 1.11.
        scale *= when {
            scale < 0.9f -> 1.01f
            scale > 1.1f -> 0.99f
            growing -> 1.01f
            else -> 0.99f
        }
        modelInstance.transform.scale(scale, scale, scale)
        tornadoPos.set(pos.x, pos.z)
        blimpPos.set(blimp.pos.x, blimp.pos.z)
        var blimpInReach = false
        // The distance in the x/z plane and the absolute height difference must both be below
        // their limits.
        if (abs(tornadoPos.dst(blimpPos)) < minDistance && abs(pos.y - blimp.pos.y) < minHeight) {
            if (enabled) {
                // Both impulses point straight up along y and are applied on every frame in reach.
                blimp.rigidBody.applyCentralImpulse(impulse)
                blimp.rigidBody.applyTorqueImpulse(impulse)
                // eventSent is never cleared, so each tornado emits at most one twist event.
                if (!eventSent) {
                    GP.game.eventsManager.emit(TornadoTwistEvent())
                    eventSent = true
                }
            }
            if (!soundStarted) scene.audio.play("fs-459981-wind-01.ogg")
            blimpInReach =  true
        }
        // Records whether the blimp was in reach this frame, so the sound plays once on entry and
        // again only after it leaves and returns.
        soundStarted = blimpInReach
    }
}
