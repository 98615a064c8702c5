package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.GP
import com.talradex.moss.Scene
import com.talradex.moss.utils.Utils

/**
 * Touch-controlled engines of the aircraft
 */
class AircraftEngines(scene: Scene, aircraft: Aircraft) : AircraftEnginesBase(scene, aircraft) {

    private var t = 0f

    /**
     * Parameters of this type of aircraft engine
     */
    private val engParams = GP.activeBlimpStoreItem.blimpEngineParams

    private val v1 = Vector3()
    private val v2 = Vector3()

    override fun update() {
        // Step rates below are per second, scaled by the frame time.
        val deltaTime = Gdx.graphics.deltaTime
        val left = touchAnalyser.left()
        val right = touchAnalyser.right()
        val both = touchAnalyser.both()

        // turn on the engines only when one of the two touch surfaces is touched
        enginesOn = left || right || both;

        // upward movement: increase the main force, up to limits
        mainForce.y = Utils.stepChange(mainForce.y,
                -engParams.downForceMax, engParams.upForceMax,
                engParams.upForceStepInc * deltaTime,
                engParams.upForceStepDec * deltaTime,
                incCondition = (both))

        // prevent engine idling back into going down
        if (aircraft.vertSpeed in -0.1f .. 0f && mainForce.y < 0f) {
            mainForce.y = 0f
        }

        /**
         * Angular movement around the yaw
         *
         * The angular movement turns the engine force left or right so the blimp can be moved
         * in a curve
         */
        // turn right and left
        steeringForce.y = Utils.stepChange(steeringForce.y,
                -engParams.rotForceMax, engParams.rotForceMax,
                engParams.rotForceStepInc * deltaTime,
                engParams.rotForceStepInc * deltaTime,
                incCondition = (left),
                decCondition = (right))

        // gradually reduce steering
        if (!left && !right) {
            // Both bounds are 0, so this only decays steering toward zero from either sign.
            steeringForce.y = Utils.stepChange(steeringForce.y,
                    0f, 0f,
                    engParams.rotForceStepDec * deltaTime,
                    engParams.rotForceStepDec * deltaTime,
                    incCondition = (steeringForce.y < 0), decCondition = (steeringForce.y > 0))
        }

        /**
         * Forward force grows with the altitude above the minimum forward altitude
         */
        // straight-line movement
        mainForce.z = MathUtils.clamp(aircraft.pos.y - engParams.fwdMinAltitude,
                0f, engParams.fwdMaxAltitude - engParams.fwdMinAltitude) /
                (engParams.fwdMaxAltitude-engParams.fwdMinAltitude) * engParams.fwdForceMax * speedBoost

        // block sudden landing while steering
        if (aircraft.vertSpeed < 0f && (left || right)) {
            // Overrides the stepped value; the next frame's stepChange starts from 5.8.
            mainForce.y = 5.8f
        }

        yAngle = yRotation

        // q holds the body rotation, used to turn local vectors into world space.
        rigidBody.worldTransform.getRotation(q)
        // move in the forward direction
        if (!horizDisabled && mainForce.z != 0f) {
            /**
             * !! Note that in btRigidBody, applyForce() means different things,
             * depending on whether it is with an offset and which direction that
             * force is applied !*/
            tempV31.set(0f, 0f, mainForce.z).mul(q)
            // Central force adds no torque.
            rigidBody.applyCentralForce(tempV31)
        }

        // fly up or down
        if (!vertDisabled && mainForce.y != 0f) {
            tempV31.set(0f, mainForce.y, 0f)
            // Force point 2 units up the body axis, below for a downward force; upright it adds no
            // torque, tilted it turns the body back upright.
            tempV32.set(0f, Math.signum(mainForce.y) * 2f, 0f).mul(q)
            rigidBody.applyForce(tempV31, tempV32)
        }

        // rotational forces
        if (!rotDisabled && steeringForce.y != 0f) {
            // use a different angular damping while touching another object
            if (touchingOtherObject) {
                // Damping is only changed while steering, so it keeps its last value otherwise.
                rigidBody.setDamping(engParams.linearDamping, engParams.groundLevelAngularDamping)
            } else {
                rigidBody.setDamping(engParams.linearDamping, engParams.angularDamping)
            }
            rigidBody.applyTorque(steeringForce)
        }
    }
}
