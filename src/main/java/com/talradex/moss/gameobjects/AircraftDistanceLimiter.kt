/*
 * Keeps the player's blimp inside a region derived from the scene's physics objects. After scene
 * construction it widens the limits to cover every physics body's bounding box and the travel
 * range of moving bodies, then adds margins. Once per second it tests the blimp's altitude and its
 * x/z distance from the world origin. On crossing the limit it plays a sound, shows a message and
 * disables the engines; on returning it reverses all three. While flagged, every frame it applies
 * a yaw torque and a pull toward the origin. Until onAfterSceneConstruction runs, all limits are
 * 0.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.BasicMissionScene
import com.talradex.moss.GP
import com.talradex.moss.hud.MessageHUD
import com.talradex.moss.utils.Logger
import com.talradex.moss.utils.Timer
import kotlin.math.max
import kotlin.math.min

class AircraftDistanceLimiter(id: String, override val scene: BasicMissionScene) : BasicObject(id, scene) {

    private val messageHUD: MessageHUD
    private val pos2D = Vector2()
    private val v2A = Vector2()
    private val v2B = Vector2()
    private var landingVector : Vector3 = Vector3()
    private val torqueVector = Vector3()
    /**
     * Yaw torque applied at 180 degrees of misalignment, scaled linearly for smaller angles.
     */
    private val maxTorqueForce = 50f

    /**
     * Has the blimp moved too far?
     */
    var tooFar = false
        private set

    /**
     * Timer to limit checking whether the blimp moved too far anywhere. Only check every 1s
     */
    private val checkTimer: Timer

    private var limitHorizDist = 0f
    private var limitMaxY = 0f
    private var limitMinY = 0f
    /**
     * Added in order to the minimum altitude, maximum altitude and horizontal distance, so only
     * the ceiling gets extra room.
     */
    private var limitMargins: Array<Float> = arrayOf(0f, 150f, 0f)

    init {
        // The !! throws if the scene HUD has no MessageHUD layer.
        messageHUD = scene.hud.findLayer(MessageHUD::class.java)!!
        checkTimer = Timer().set(1f)
    }

    /**
     * Return true if the blimp is too far
     */
    private fun isTooFar(): Boolean {
        // calculate horizontal distance
        v2A.set(scene.blimp.pos.x, scene.blimp.pos.z)

        // check vertical limits, horizontal
        return (scene.blimp.pos.y < limitMinY || scene.blimp.pos.y > limitMaxY ||
                v2A.len() > limitHorizDist)
    }

    private val minAABB = Vector3()
    private val maxAABB = Vector3()

    /**
     * Limits only ever grow, so object order does not matter, and limitMinY never rises above 0.
     * For min (-30, 0, 40) and max (10, 20, 0), the corner distances are 50 and 10, so
     * limitHorizDist becomes at least 50 and limitMaxY at least 20.
     */
    private fun updateLimits(minAABB: Vector3, maxAABB: Vector3) {
        limitMaxY = max(limitMaxY, maxAABB.y)
        limitMinY = min(limitMinY, minAABB.y)
        v2A.set(minAABB.x, minAABB.z)
        limitHorizDist = max(limitHorizDist, v2A.len())
        v2A.set(this.maxAABB.x, this.maxAABB.z)
        limitHorizDist = max(limitHorizDist, v2A.len())
    }

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()

        val objects: List<BasicObject> = scene.gameObjectsManager.objects.filterIsInstance<PhyObjectInterface>() as List<BasicObject>

        // calculate max distance
        objects.forEach {
            (it as PhyObjectInterface)
            it.rigidBody.getAabb(minAABB, maxAABB)
            updateLimits(minAABB, maxAABB)

            // special case: objects that move around
            if (it is MovingModelPhyObject) {
                // This overwrites the shared box vectors with the moving object's whole range, so
                // the limits cover its path.
                it.calculateBoundary(minAABB, maxAABB)
                updateLimits(minAABB, maxAABB)
            }
        }

        // margins
        limitMinY += limitMargins[0]
        limitMaxY += limitMargins[1]
        limitHorizDist += limitMargins[2]

        // log it
        Logger.debug("Distance limits: $limitMinY $limitMaxY $limitHorizDist $limitMargins")
    }

    override fun update() {
        if (checkTimer.loopUpdate().justStopped) {
            // The local tooFar is the new reading and this.tooFar the previous state. Acting only
            // on a change makes the sound, message and engine toggle fire once per transition.
            val tooFar = isTooFar()

            // return blimp back to acceptable distance
            if (!this.tooFar && tooFar) {
                scene.audio.play("fs-337050-three tones up.ogg")
                messageHUD.message.show(GP.i18n["TOO_FAR_RETURNING"])
                scene.blimp.engines.disable(true)
                this.tooFar = true
            }
            if (this.tooFar && !tooFar) {
                scene.audio.play("fs-337050-three tones down.ogg")
                messageHUD.message.hide()
                scene.blimp.engines.disable(false)
                this.tooFar = false
            }
        }

        // pull the blimp back while it is too far
        if (tooFar) {

            // Rotate blimp back
            pos2D.set(scene.blimp.pos.x, scene.blimp.pos.z)
            v2A.set(Vector2.Zero)
                .sub(pos2D)

            // Rotating (0, -1) by 180 - yAngle gives the blimp's heading in the x/z plane.
            v2B.set(0f, -1f)
                .rotate((scene.blimp.engines.yAngle - 90f) * -1f +  90f)

            // The signed angle in degrees between the heading and the direction to the origin; 90
            // degrees gives a torque of 25.
            val angle = v2A.angle(v2B)
            torqueVector.set(0f, angle / 180f * maxTorqueForce, 0f)
            scene.blimp.rigidBody.applyTorque(torqueVector)

            // and bring down
            landingVector.set(Vector3.Zero)
                .sub(scene.blimp.pos)
                .nor()
                .scl(30f)
                .add(0f, 5.8f, 0f)
            // A zero offset applies the force at the centre. At (0, 200, 0) the force is (0, -30,
            // 0) plus (0, 5.8, 0), which is (0, -24.2, 0).
            scene.blimp.rigidBody.applyForce(landingVector, Vector3.Zero)
        }
    }
}
