/*
 * A directional sun light that also owns cascaded shadow maps, one ShadowCascade per distance in
 * GP.graphicsLevel.shadowCascades. Each cascade has a square depth frame buffer and an
 * orthographic light camera. Each frame, update(viewCam) cuts the view frustum into consecutive
 * depth slices by copying the camera into viewCamTemp with each slice's near and far. The matching
 * cascade then fits its light camera around that slice. setDirection sets the shared lookAt vector
 * that all cascades aim along, and dispose releases every frame buffer.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.Disposable
import kotlin.math.floor

class SunLight : DirectionalLight(), Disposable {
    /**
     * Set by setDirection so that the cascades re-aim their light cameras at lookAt.
     */
    var lookAtUpdated: Boolean = false
    var ambientLight: Float = 0.2f
    var hueColor: Color = Color(Color.WHITE)
    val lookAt: Vector3 = Vector3()
    val cascades: Array<ShadowCascade> = Array<ShadowCascade>()

    /**
     * Scratch camera holding the current slice; ShadowCascade.update reads it, so it must be
     * refreshed before each cascade's update.
     */
    private val viewCamTemp: PerspectiveCamera = PerspectiveCamera()

    init {
        setDirection(0f, -60f)

        // Instantiate all cascades
        for (distance: Float in GP.graphicsLevel.shadowCascades) {
            cascades.add(ShadowCascade(distance))
        }
    }

    private fun updateViewCamTemp(viewCam: PerspectiveCamera, near: Float, far: Float) {
        viewCamTemp.viewportWidth = viewCam.viewportWidth
        viewCamTemp.viewportHeight = viewCam.viewportHeight
        viewCamTemp.fieldOfView = viewCam.fieldOfView
        viewCamTemp.position.set(viewCam.position)
        viewCamTemp.direction.set(viewCam.direction)
        viewCamTemp.up.set(viewCam.up)
        viewCamTemp.near = near
        viewCamTemp.far = far
        viewCamTemp.update()
    }

    override fun dispose() {
        for (c: ShadowCascade in cascades) c.dispose()
    }

    fun setDirection(yAngle: Float, xAngle: Float) {
        // Starts from -z and pitches about x before yawing about y, so the yaw leaves the
        // elevation unchanged.
        this.lookAt.set(0f, 0f, -1f)
            .rotate(xAngle, 1f, 0f, 0f)
            .rotate(yAngle, 0f, 1f, 0f)
        this.lookAtUpdated = true
    }

    fun update(viewCam: PerspectiveCamera) {
        // Example: distances 10, 30, 80 give slices 1–10, 10–30 and 30–80. The slices join up only
        // when the distances increase, and at least one cascade must exist because get(0) is read
        // below.
        for (i in 0..<cascades.size) {
            updateViewCamTemp(
                viewCam,
                if (i == 0) 1f else cascades.get(i - 1).distance,
                cascades.get(i).distance
            )
            cascades.get(i).update()
        }

        // The light's direction copies the first cascade's camera, which looks from the origin
        // toward lookAt.
        direction.set(cascades.get(0).lightCam.direction)
    }

    inner class ShadowCascade(val distance: Float) : Disposable {
        var lightCam: OrthographicCamera
        val depthFrameBuffer: FrameBuffer

        private val up: Vector3 = Vector3(0f, 1f, 0f)
        private val tmpTexelScalar: Matrix4 = Matrix4()
        private val tmpViewCamCentroid: Vector3 = Vector3()
        private val tempV3: Vector3 = Vector3()
        private val tmpView: Matrix4 = Matrix4()

        init {
            this.lightCam = OrthographicCamera(GP.widthPx, GP.heightPx)

            val width: Int = GP.graphicsLevel.shadowDepthMapWidth

            val format: Pixmap.Format = Pixmap.Format.RGB888

            // Square depth map with a depth attachment; its side comes from the graphics level.
            this.depthFrameBuffer = FrameBuffer(format, width, width, true)
        }

        override fun dispose() {
            depthFrameBuffer.dispose()
        }

        fun update() {
            if (lookAtUpdated) {
                lightCam.position.set(Vector3.Zero)
                lightCam.lookAt(lookAt)
                lookAtUpdated = true
            }

            tmpViewCamCentroid.setZero()
            for (v: Vector3? in viewCamTemp.frustum.planePoints) tmpViewCamCentroid.add(v)
            // Averages the eight frustum corners, since 0.125 is 1/8.
            tmpViewCamCentroid.scl(.125f)

            // Corners 0 and 6 sit at opposite ends of the frustum, and half of this diagonal is
            // used as the radius.
            val len: Float = tempV3.set(viewCamTemp.frustum.planePoints[0])
                .sub(viewCamTemp.frustum.planePoints[6]).len()
            val frustumSphereRadius: Float = len / 2f

            val size: Float = GP.graphicsLevel.shadowDepthMapWidth.toFloat()
            val width: Float = 2f * frustumSphereRadius
            // Example: a 1024-texel map over a radius of 25 gives width 50 and scale 20.48 texels
            // per unit.
            val scale: Float = size / width
            tmpTexelScalar.setToScaling(scale, scale, scale)

            tmpView.setToLookAt(Vector3.Zero, lookAt, up)
            tmpView.mul(tmpTexelScalar)

            // snap the centroid to whole shadow map texels
            tmpViewCamCentroid.mul(tmpView)
            // Only x and y are floored, in light space scaled to texels. The centroid therefore
            // moves in whole-texel steps as the view camera moves.
            tmpViewCamCentroid.x = floor(tmpViewCamCentroid.x)
            tmpViewCamCentroid.y = floor(tmpViewCamCentroid.y)
            tmpViewCamCentroid.mul(tmpView.inv())

            // offset the light from the centroid along its direction
            tempV3.set(lightCam.direction).scl(frustumSphereRadius)
            // Places the camera one radius past the centroid along the light direction.
            lightCam.position.set(tmpViewCamCentroid).add(tempV3)

            // A negative near extends depth from 2r behind the position to 2r ahead of it, that
            // is, from r before the centroid to 3r beyond it.
            lightCam.near = -2f * frustumSphereRadius
            lightCam.far = width
            // The viewport is the sphere's diameter in both axes, replacing the screen-sized
            // viewport set in init.
            lightCam.viewportWidth = width
            lightCam.viewportHeight = width
            lightCam.update()
        }
    }
}
