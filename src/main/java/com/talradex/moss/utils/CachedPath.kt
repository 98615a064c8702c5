/*
 * Samples a Catmull-Rom spline once into fixed arrays of positions and derivatives, then places a
 * camera or matrix by blending neighbouring samples. fill must run before any update, as the
 * arrays start as zero vectors. One mode takes a whole-path progress from 0 to 1; the other uses
 * an index advanced by next() plus a progress within one step.
 */
package com.talradex.moss.utils

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3
import kotlin.math.floor

class CachedPath(val size: Int, randomStart: Boolean = true, val ignoreDerivatives: Boolean = false) {

    private val positions: Array<Vector3> = Array(size) { Vector3() }
    private val derivatives: Array<Vector3> = Array(size) { Vector3() }
    private var currentIndex = if (randomStart) Utils.randomInRange(0, size - 1) else 0
    private val tempV3 = Vector3()

    /**
     * Returns the index after currentIndex without changing it, wrapping size-1 to 0; e.g. with
     * size 5, index 4 gives 0.
     */
    private fun getNextIndex(): Int {
        var index = currentIndex
        if (index == size - 1) {
            index = 0
        } else {
            index += 1
        }
        return index
    }

    /**
     * Only widens the caller's min and max and never resets them, so the caller must seed them
     * before calling.
     */
    fun calculateBoundary(min: Vector3, max: Vector3) {
        positions.forEach {
            min.x = Math.min(min.x, it.x)
            min.y = Math.min(min.y, it.y)
            min.z = Math.min(min.z, it.z)
            max.x = Math.max(max.x, it.x)
            max.y = Math.max(max.y, it.y)
            max.z = Math.max(max.z, it.z)
        }
    }

    /**
     * Sample i is taken at parameter i/(size-1), e.g. 0, 0.25, 0.5, 0.75, 1 for size 5, and in
     * reverse when not clockwise; randomDirection overrides both flags.
     */
    fun fill(spline: com.badlogic.gdx.math.CatmullRomSpline<Vector3>, randomDirection: Boolean, clockWiseDirection: Boolean, flipDerivatives: Boolean) {
        var clockWise = clockWiseDirection
        var flip = flipDerivatives
        if (randomDirection) {
            clockWise = Utils.randomBool()
        }
        if (randomDirection) {
            flip = clockWise
        }
        for (i in 0 until size) {
            var factor = 1f / (size - 1) * i
            if (!clockWise) {
                factor = 1f - factor
            }
            spline.valueAt(positions[i], factor)
            if (!ignoreDerivatives) {
                spline.derivativeAt(derivatives[i], factor).scl(if (flip) -1f else 1f)
            }
        }
    }

    fun next() {
        currentIndex = getNextIndex()
    }

    fun updateTransformation(cam: Camera, progress: Float, lookAt: Vector3? = null) {
        // At progress 1, prevIndex would be the last sample and prevIndex+1 out of range, so the
        // camera keeps its last placement.
        if (progress == 1f) return
        val step = 1f / (positions.size - 1)
        val prevIndex = floor(progress / step).toInt()
        // E.g. size 5 gives step 0.25; progress 0.6 gives prevIndex 2 and factor 0.4, 40% of the
        // way from sample 2 to 3.
        val factor = progress % step / step
        tempV3.set(positions[prevIndex]).lerp(positions[prevIndex + 1], factor)
        cam.position.set(tempV3)
        if (!ignoreDerivatives) {
            cam.up.set(Vector3.Y)
            if (lookAt != null) {
                cam.lookAt(lookAt)
            } else {
                tempV3.set(derivatives[prevIndex]).lerp(derivatives[prevIndex + 1], factor)
                cam.up.set(Vector3.Y)
                cam.direction.set(tempV3).nor()
            }
        }
    }

    fun updateTransformation(transform: Matrix4, progress: Float) {
        if (progress == 1f) return
        val step = 1f / (positions.size - 1)
        val prevIndex = floor(progress / step).toInt()
        val factor = progress % step / step
        tempV3.set(positions[prevIndex]).lerp(positions[prevIndex + 1], factor)
        transform.setToTranslation(tempV3)
        if (!ignoreDerivatives) {
            tempV3.set(derivatives[prevIndex]).lerp(derivatives[prevIndex + 1], factor)
            transform.rotateTowardDirection(tempV3, Vector3.Y)
        }
    }

    /**
     * stepProgress runs from 0 to 1 between currentIndex and the following sample; at the last
     * index it blends toward sample 0.
     */
    fun updateTransformationByStepProgress(transform: Matrix4, stepProgress: Float) {
        tempV3.set(positions[currentIndex]).lerp(positions[getNextIndex()], stepProgress)
        transform.setToTranslation(tempV3)
        if (!ignoreDerivatives) {
            tempV3.set(derivatives[currentIndex]).lerp(derivatives[getNextIndex()], stepProgress)
            transform.rotateTowardDirection(tempV3, Vector3.Y)
        }
    }
}
