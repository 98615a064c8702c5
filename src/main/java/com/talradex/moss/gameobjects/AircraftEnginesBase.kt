package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Quaternion
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.talradex.moss.GP
import com.talradex.moss.Scene
import com.talradex.moss.events.ContactEndEvent
import com.talradex.moss.events.ContactEvent
import com.talradex.moss.utils.TouchAnalyser

/**
 * Basic behavior around how all aircraft engines work.
 */
abstract class AircraftEnginesBase(val scene: Scene, val aircraft: Aircraft) {

    /** Rotation around the yaw */
    var yAngle: Float = 0f

    /** strength of turning left and right */
    val steeringForce = Vector3(0f, 0f, 0f)

    /** strength of forward and upward force */
    val mainForce = Vector3(0f, 0f, 0f)


    /** whether the aircraft is currently touching another object */
    protected var touchingOtherObject = false
    /**
     * The flag follows the latest contact event involving this aircraft.
     */
    private fun onEvent(event: ContactEndEvent) {
        if (event.object1 == aircraft || event.object2 == aircraft) {
            touchingOtherObject = false
        }
    }
    private fun onEvent(event: ContactEvent) {
        if (event.object1 == aircraft || event.object2 == aircraft) {
            touchingOtherObject = true
        }
    }

    /** allow temporary or permanent disabling this control */
    protected var vertDisabled = false
    protected var horizDisabled = false
    protected var rotDisabled = false
    /**
     * One flag for all three axes.
     */
    fun disable(disabled: Boolean) {
        disable(disabled, disabled, disabled)
    }
    fun disable(horizDisabled: Boolean, vertDisabled: Boolean, rotDisabled: Boolean) {
        this.horizDisabled = horizDisabled
        this.vertDisabled = vertDisabled
        this.rotDisabled = rotDisabled
    }

    /**
     * Forward speed up
     */
    var speedBoost: Float = 1.0f

    /**
     * Scratch vectors reused every frame instead of allocating.
     */
    protected val tempV31 = Vector3() // force vector forward and upward
    protected val tempV32 = Vector3() // location vector forward and upward

    protected val touchAnalyser = TouchAnalyser()

    /**
     * Whether the engine is on
     */
    var enginesOn: Boolean = false
        protected set

    val rigidBody :btRigidBody
        get () = aircraft.rigidBody

    protected val q = Quaternion()

    var rotation = Quaternion()
    protected val yRotation: Float
        /**
         * Writes into rotation; libGDX gives the yaw in degrees within 0..360.
         */
        get () = rigidBody.worldTransform.getRotation(rotation).getAngleAround(0f, 1f, 0f)

    /**
     * Both handlers are registered once, at construction, for this scene.
     */
    init {
        GP.game.eventsManager.subscribe(scene, ContactEvent::class,
                this::onEvent)
        GP.game.eventsManager.subscribe(scene, ContactEndEvent::class,
                this::onEvent)
    }

    /**
     * Are we moving forward or backwards or in a fwd direction?
     */
    fun isMovingFwd(): Boolean { return (Math.abs(mainForce.z) > 0.5f); }
    /**
     * Positive steering y means left, negative means right, zero neither.
     */
    fun isTurningLeft(): Boolean { return (steeringForce.y > 0); }
    fun isTurningRight(): Boolean { return (steeringForce.y < 0); }

    /**
     * Applies the engine forces
     */
    abstract fun update()
}
