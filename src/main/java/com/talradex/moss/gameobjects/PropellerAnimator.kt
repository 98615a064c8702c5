/*
 * Plays a looping propeller animation whose speed ramps up or down each call.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.utils.AnimationController
import kotlin.math.max
import kotlin.math.min

class PropellerAnimator(modelInstance: ModelInstance,  val animationID: String) {
    val animation = AnimationController(modelInstance).apply { setAnimation(animationID, -1) }
    val STEP = 0.03f
    val MAX_SPEED = 2f
    var speed = 0f
    fun update(propellerOn: Boolean) {
        if (propellerOn && speed < MAX_SPEED) {
            // Speed changes by 0.03 per call, not per second, so going from stopped to full speed
            // takes 67 calls.
            speed = min(speed + STEP, MAX_SPEED)
        }
        if (!propellerOn && speed > 0f) {
            speed = max(speed - STEP, 0f)
        }
        // Scaling delta time by speed makes the animation slow to a halt at zero.
        animation.update(Gdx.graphics.deltaTime * speed)
    }
}
