/*
 * Keeps a camera behind and above a followed object, turning with the object's yaw but easing
 * toward it instead of snapping. Call onAfterSceneConstruction() first, then update() every frame
 * with the object's position and yaw in degrees.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector3
import kotlin.math.abs
import kotlin.math.sign

class FollowObjectCameraDriver(val camera: Camera) {

    val camPosShift = Vector3(0f, 30f, -30f)
    private val camLookAtShift = Vector3(0f, 0f, 0f)

    var unwrappedObjYAngle = 0f
    var count360 = 0f
    var currentAngle = Float.NaN
    var lerpPos = Vector3(0f, 50f, 0f)
    var lerpPrevPos = Vector3()
    var lerpFactor = 0f


    fun onAfterSceneConstruction(objectPosition: Vector3) {
        lerpPos.set(objectPosition)
        lerpPrevPos.set(objectPosition)
    }



    fun update(objectPosition: Vector3, objYAngle: Float) {

        lerpPos.set(objectPosition)

        // track full turns so the angle stays continuous across the 0/360 wrap
        val diff = (unwrappedObjYAngle - (objYAngle + count360 * 360f))
        // For example, an unwrapped angle of 355 and a new yaw of 5 give diff 350, so count360
        // becomes 1 and the unwrapped angle 365.
        if (abs(diff) > 300f) count360 += sign(diff)

        unwrappedObjYAngle = objYAngle + count360 * 360f

        if (currentAngle.isNaN()) {
            currentAngle = unwrappedObjYAngle
        }
        var angleGap = unwrappedObjYAngle - currentAngle

        // A gap of 40 degrees or more gives factor 1 and snaps; smaller gaps close more slowly,
        // down to 0.0005 of the gap.
        var factor = Interpolation.exp10In.apply(0.0005f, 1f, MathUtils.clamp(abs(angleGap) / 40f, 0f, 1f))
        currentAngle += angleGap * factor

        camera.position.set(0f, 0f, camPosShift.z).rotate(currentAngle, 0f, 1f, 0f).add(lerpPos.x, lerpPos.y + camPosShift.y, lerpPos.z)
        camera.up.set(0f, 1f, 0f)
        camera.lookAt(lerpPos.x + camLookAtShift.x, lerpPos.y + camLookAtShift.y, lerpPos.z + camLookAtShift.z)
    }
}
