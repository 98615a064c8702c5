/*
 * Shakes a camera by jittering the given position vector around a saved rest point for a short
 * time and then restoring it. shake() starts or restarts a shake, and update(), called each frame,
 * applies the jitter.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.math.Vector3
import com.talradex.moss.utils.Timer
import com.talradex.moss.utils.Utils
import kotlin.random.Random

class CameraShaker(val cameraPosition : Vector3) {
    var maxShift = 0F
    val timer = Timer().set(0.05F, false)
    private val initPos = Vector3()

    private fun generateRandShift() : Float {
        // Random.nextFloat() is in [0, 1) and is scaled by Utils.randomPlusMinusOne() and by
        // maxShift. With maxShift 10 and a factor of ±1, the offset lies within ±10.
        return Random.nextFloat() * Utils.randomPlusMinusOne() * maxShift
    }

    fun shake(maxShift : Float = 10F, duration : Float = 0.05F) {
        this.maxShift = maxShift

        // The rest point is saved only when no shake is running. A shake started during another
        // one therefore keeps the original position, not a jittered one.
        if (!timer.isActive) {
            initPos.set(cameraPosition)
        }

        timer.restart(duration)
    }

    fun update() {
        if (timer.isActive) {
            cameraPosition.set(initPos).add(
                generateRandShift(),
                generateRandShift(),
                0F
            )

            // return to initial position, if stopped
            timer.update()
            if (!timer.isActive) {
                cameraPosition.set(initPos)
            }
        }
    }
}
