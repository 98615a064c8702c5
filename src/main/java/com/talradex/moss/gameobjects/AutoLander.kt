/*
 * Perk that steers the blimp onto the nearest home once it comes close. A three-state machine runs
 * in update(). Scanning looks for a home meeting point within 100 units. Landing pushes and turns
 * the blimp toward a point 10 units above that meeting point, with engines, winds and tornados
 * disabled. Hovering holds the blimp there until enginesOn becomes true. A collision while landing
 * or hovering, a cancellation, or the end of the hover delay calls deactivate(), which restores
 * engines, winds and tornados. The lateinit lists are filled in onAfterSceneConstruction(), so
 * update() must not run before it.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.BlimpCollisionEvent
import com.talradex.moss.utils.Timer

class AutoLander(storeItemId: String, scene: MissionScene) :
    Perk(storeItemId, scene) {
    private enum class State {
        Scanning,
        Landing,
        Hovering
    }

    private lateinit var homes: Array<Home>
    /**
     * Grace period in Hovering between the engines coming on and control being handed back.
     */
    private val delay = Timer().set(0.5f, false)
    private lateinit var winds: Array<Wind>
    private lateinit var tornados: Array<Tornado>
    private var state = State.Scanning
    private var landingVector = Vector3()
    private var torqueVector = Vector3()
    private var v2a = Vector2()
    private var v2b = Vector2()
    private val destination2d = Vector2()
    private val blimp2dPos = Vector2()
    private val destination = Vector3()
    private val landingStartDistance = 100f
    private val hoveringDistance = 10f
    private val maxLandingForce = 30f
    private val maxTorqueForce = 50f

    override val scene: MissionScene
        get() = super.scene as MissionScene

    init {
        GP.game.eventsManager.subscribe(
            scene,
            BlimpCollisionEvent::class,
            ::onEvent
        )
    }

    private fun calcLandingAngle(): Float {
        // angle to target
        blimp2dPos.set(scene.blimp.pos.x, scene.blimp.pos.z)
        v2a.set(destination2d).sub(blimp2dPos)

        // current blimp direction
        v2b.set(0f, -1f).rotate((scene.blimp.engines.yAngle - 90f) * (-1f) + 90f)
        // Signed angle in degrees between the target direction and the heading, from -180 to 180,
        // used as the steering error.
        return v2a.angle(v2b)
    }

    private fun land() {
        state = State.Landing
        scene.blimp.engines.disable(true)
        winds.forEach { it.enabled = false }
        tornados.forEach { it.enabled = false }
        playStartSound()
        playProcessingSound()
    }

    override fun deactivate() {
        super.deactivate()
        scene.blimp.engines.disable(false)
        winds.forEach { it.enabled = true }
        tornados.forEach { it.enabled = true }
        playEndSound()
        stopProcessingSound()
    }

    override fun onActivated() {
        super.onActivated()
        state = State.Scanning
    }

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()
        homes = scene.gameObjectsManager.findAll(Home::class)
        winds = scene.gameObjectsManager.findAll(Wind::class)
        tornados = scene.gameObjectsManager.findAll(Tornado::class)
    }

    override fun onCancelled() {
        super.onCancelled()
        deactivate()
    }

    fun onEvent(event: BlimpCollisionEvent) {
        if (!isActive) {
            return
        }

        if (state == State.Landing || state == State.Hovering) {
            deactivate()
        }
    }

    override fun update() {
        super.update()

        when (state) {
            State.Scanning -> {
                var dst = Float.MAX_VALUE
                var dstHome: Home? = null
                for (home in homes) {
                    val d = home.meetingPoint.dst(scene.blimp.pos)
                    // Keeps the nearest meeting point. With no homes, dst stays at
                    // Float.MAX_VALUE, so no landing starts and the !! below is never reached.
                    if (d < dst) {
                        dstHome = home
                        dst = d
                    }
                }

                if (dst < landingStartDistance) {
                    destination2d.set(dstHome!!.meetingPoint.x, dstHome.meetingPoint.z)
                    destination.set(dstHome.meetingPoint).add(0f, hoveringDistance, 0f)
                    land()
                }
            }

            State.Landing -> {
                val dst = destination.dst(scene.blimp.pos)

                if (dst <= 3f) {
                    state = State.Hovering
                    return
                }

                val angle = calcLandingAngle()
                // Yaw torque grows with the heading error: 90 degrees gives 90 / 180 * 50 = 25,
                // and the full 50 is reached only at 180.
                torqueVector.set(0f, angle / 180f * maxTorqueForce, 0f)
                scene.blimp.rigidBody.applyTorque(torqueVector)

                // The pull shrinks as the blimp closes in: at 50 units it is 50 / 100 * 30 = 15.
                // The fixed 5.8 upward part matches the constant force AircraftEnginesDebug
                // applies.
                val force = (dst / landingStartDistance) * maxLandingForce
                landingVector.set(destination)
                    .sub(scene.blimp.pos)
                    .nor()
                    .scl(force)
                    .add(0f, 5.8f, 0f)

                scene.blimp.rigidBody.applyForce(landingVector, Vector3.Zero)
            }

            State.Hovering -> {
                landingVector.set(0f, 5.8f, 0f)
                scene.blimp.rigidBody.applyForce(landingVector, Vector3.Zero)

                if (!delay.isActive && scene.blimp.engines.enginesOn) {
                    delay.restart()
                }

                delay.update()
                if (delay.justStopped) {
                    deactivate()
                }
            }
        }
    }
}
