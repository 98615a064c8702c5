/*
 * Drives the aircraft from the keyboard for testing. Each update applies a constant upward central
 * force, and numpad keys fire one-off impulses, torques and camera shifts. The touch state still
 * decides enginesOn, and yAngle and q are refreshed from the rigid body. All of the work happens
 * in update(), which must run every frame because isKeyJustPressed only reports the frame in which
 * a key went down.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.talradex.moss.MissionScene
import com.talradex.moss.Scene
import com.talradex.moss.utils.Logger

class AircraftEnginesDebug(scene: Scene, aircraft: Aircraft) :
    AircraftEnginesBase(scene, aircraft) {
    /**
     * Size used by every numpad impulse and torque. It starts at 1 and moves in steps of 5 (1 → 6
     * → 11), and once it drops below zero each key pushes the opposite way.
     */
    private var impulse = 1f

    override fun update() {
        val left = touchAnalyser.left()
        val right = touchAnalyser.right()
        val both = touchAnalyser.both()

        enginesOn = left || right || both

        yAngle = yRotation
        rigidBody.worldTransform.getRotation(q)

        // main force
        mainForce.set(0f, 5.8f, 0f)
        rigidBody.applyCentralForce(mainForce)

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_ADD)) {
            impulse += 5f
            Logger.debug("ENGINES FORCE = $impulse")
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_SUBTRACT)) {
            impulse -= 5f
            Logger.debug("ENGINES FORCE = $impulse")
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_8)) {
            rigidBody.worldTransform.getRotation(q)
            // Forward impulse along the body's own z axis. The local vector is rotated by q so it
            // follows the aircraft's heading, unlike the world-space vertical impulses below.
            tempV31.set(0f, 0f, impulse).mul(q)
            rigidBody.applyCentralImpulse(tempV31)
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_0)) {
            rigidBody.worldTransform.getRotation(q)
            tempV31.set(0f, 0f, -impulse).mul(q)
            rigidBody.applyCentralImpulse(tempV31)
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_5)) {
            tempV31.set(0f, impulse, 0f)
            rigidBody.applyCentralImpulse(tempV31)
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_2)) {
            tempV31.set(0f, -impulse, 0f)
            rigidBody.applyCentralImpulse(tempV31)
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_4)) {
            rigidBody.applyTorqueImpulse(steeringForce.set(0f, impulse, 0f))
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_6)) {
            rigidBody.applyTorqueImpulse(steeringForce.set(0f, -impulse, 0f))
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_1)) {
            (scene as MissionScene).blimp.camMovement.camPosShift.y -= 1f
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_3)) {
            (scene as MissionScene).blimp.camMovement.camPosShift.y += 1f
        }
    }
}
