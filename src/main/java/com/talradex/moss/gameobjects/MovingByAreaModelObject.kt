/*
 * Makes a model wander around its starting point. Every 2 seconds a turn timer picks a new
 * per-frame yaw, may flip its sign, and may start a 1 to 4 second stop that pauses animations.
 * Each frame that is not stopped rotates the direction, moves against it, drops the position onto
 * the ground found by a vertical ray, and copies the result into the model and the rigid body. The
 * minimum turn rate grows the farther out the model is and the more it heads outward.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox
import com.badlogic.gdx.physics.bullet.collision.btBoxShape
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.talradex.moss.MissionScene
import com.talradex.moss.Scene
import com.talradex.moss.utils.Ray
import com.talradex.moss.utils.Timer
import com.talradex.moss.utils.Utils
import kotlin.math.abs

class MovingByAreaModelObject(id: String, scene: Scene) : ModelObject(id, scene), PhyObjectInterface {
    private val turnTimer = Timer().set(2f, true)
    private val maxAngle = 50
    private val speedFactor = 2.0f
    override lateinit var rigidBody: btRigidBody
    private val rigidBodyPosShift = Vector3()
    private val direction = Vector3(Vector3.Z)
    private val center = Vector3()
    private val center2D = Vector2()
    private val currentPos = Vector3()
    private val tempV3 = Vector3()
    private val tempV2a = Vector2()
    private val tempV2b = Vector2()
    private var currentSign = 1f
    private var maxDistance = 0f
    private var currentAngle = 0f

    private val ray = Ray(scene as MissionScene)
    private fun correctVerticalPos() {
        // Casts from 20 above to 20 below; on a miss the height is left as is.
        if (ray.test(currentPos.x, currentPos.y + 20f, currentPos.z, currentPos.x, currentPos.y - 20, currentPos.z)) {
            ray.getHitPoint(currentPos)
        }
    }

    private var pause: Timer = Timer().set(2f)

    private fun updateObjectTransform() {
        modelInstance.transform.setToTranslation(currentPos)
        modelInstance.transform.rotateTowardDirection(direction, Vector3.Y)
        rigidBody.worldTransform = modelInstance.transform
        // The shift raises the body only. For example, a box 4 tall has half-height 2, and the
        // default shift of 2 lifts the body by 4.
        rigidBody.translate(rigidBodyPosShift)
    }

    override fun dispose() {
        super.dispose()
        (scene as MissionScene).disposeRigidBody(rigidBody)
    }

    override fun getCollisionFilterGroup(): Int = 256

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()
        // every collision group except this object's own
        ray.setup(0.5f, rigidBody, 256.inv())
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)

        excludeFromModelCache = true

        val bb = nodeData.node.calculateBoundingBox(BoundingBox())
        val dimensions = Vector3()
        bb.getDimensions(dimensions)
        // Halved because btBoxShape takes half-extents.
        dimensions.scl(0.5f)
        val shape = btBoxShape(dimensions)
        rigidBody = ObjectPartsCreators.createRigidBody(shape, 0f)
        val shift = nodeData.customProperties["moss-Shift"]?.toFloat() ?: 2f
        rigidBodyPosShift.set(0f, dimensions.y * shift, 0f)
        // moss-Distance must be present; the !! throws otherwise.
        maxDistance = nodeData.customProperties["moss-Distance"]!!.toFloat()
        // pos reads the transform built by super.parseNodesGroup, so that call must come first.
        center.set(pos)
        center2D.set(pos.x, pos.z)
        currentPos.set(pos)
    }

    override fun update() {
        super.update()

        // While stopped, neither the turn timer nor the movement advances.
        if (pause.update().isActive) return

        if (turnTimer.update(true).newLoop) {
            // tempV2a points to the center and tempV2b along the actual motion, which is opposite
            // to direction because the position subtracts it.
            tempV2a.set(center.x, center.z).sub(pos.x, pos.z).nor()
            tempV2b.set(-direction.x, -direction.z)
            val awayFactor: Float = abs(tempV2b.angle(tempV2a)) / 180f // 0 - 1, direct to opposite
            val dst = pos.dst(center)
            val distanceFactor: Float = MathUtils.clamp(dst / maxDistance, 0f, 1f) // 0 at center, 1 at maxDistance or farther
            // Utils.randomProbability gets 50 inside the area and 0 at or past maxDistance.
            val revSignProb = if (dst < maxDistance) 50 else 0
            currentSign *= if (Utils.randomProbability(revSignProb)) -1f else 1f
            // The lower bound grows with awayFactor*distanceFactor. Heading straight away at
            // maxDistance gives 50..50, i.e. 0.5 degrees applied every frame.
            currentAngle =
                (Utils.randomInRange((maxAngle * awayFactor * distanceFactor).toInt(), maxAngle) / 100f) * currentSign
            val needStop = Utils.randomProbability(10)
            if (needStop) pause.restart(Utils.randomInRange(1, 4).toFloat())
            // Passing needStop also resumes the animations after a stop once a later turn does not
            // ask for one.
            pauseAnimations(needStop)
        }
        direction.rotate(Vector3.Y, currentAngle)
        currentPos.sub(tempV3.set(direction).scl(Gdx.graphics.deltaTime * speedFactor))
        correctVerticalPos()

        updateObjectTransform()
    }
}
