/*
 * A wind zone that pushes the blimp with a fixed force while the blimp is inside a rotated box
 * taken from the scene node. It also shows particles across that box, fades a looping wind sound
 * in and out, and emits a one-time draught event. parseNodesGroup must run before the first
 * update, because it sets angle, forceVec and the lateinit cuboidIntersection. Each update tests
 * the blimp's position, applies the force, adjusts the volume and then runs the draught timer.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g3d.particles.influencers.ColorInfluencer
import com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.Scene
import com.talradex.moss.events.LongWindDraughtEvent
import com.talradex.moss.utils.CuboidIntersection
import com.talradex.moss.utils.Utils
import kotlin.math.abs

class Wind(id: String, scene: Scene) : BasicNodesObject(id, scene) {
    private var angle = 0f
    private val particles = ParticleEffect(scene, "Wind.pfx", false)
    private val forceVec = Vector3()
    var enabled = true
    private val sound = scene.audio.get("fs-376415-wind-02.ogg")
    private val scratchVector = Vector2()
    private var soundId = 0L
    /**
     * Ranges from 0 to 1 and moves 0.8 per second, so a full fade in or out takes 1.25 seconds.
     */
    private var volumeFactor = 0f
    private lateinit var cuboidIntersection: CuboidIntersection
    private var draughtEnabled = true
    private var draughtTime = 0f
    private val blimp get() = (scene as MissionScene).blimp

    init {
        // The sound loops from construction at zero volume, so update only has to change its
        // volume and never restarts playback.
        soundId = scene.audio.loop(sound)
        scene.audio.setVolume(sound, soundId, 0f)
    }

    private fun removeTransparency() {
        (particles.effect.controllers.first().findInfluencer(ColorInfluencer::class.java) as ColorInfluencer.Single).alphaValue.scaling[0] = 1f
        (particles.effect.controllers.first().findInfluencer(ColorInfluencer::class.java) as ColorInfluencer.Single).alphaValue.scaling[1] = 1f
        (particles.effect.controllers.first().findInfluencer(ColorInfluencer::class.java) as ColorInfluencer.Single).alphaValue.scaling[3] = 1f
        (particles.effect.controllers.first().findInfluencer(ColorInfluencer::class.java) as ColorInfluencer.Single).alphaValue.scaling[2] = 1f
    }

    private fun setupParticles(boundingBox: BoundingBox) {
        particles.setPosition(pos, false)
        particles.effect.rotate(Vector3(0f, 1f, 0f), angle - 90f)

        particles.effect.controllers.first().findInfluencer(SpawnInfluencer::class.java)
                .spawnShapeValue.apply {
                    // The offsets swap axes: the x offset takes the box's z range and the z offset
                    // takes its x range.
                    xOffsetValue.setLowMin(boundingBox.min.z)
                    xOffsetValue.setLowMax(boundingBox.max.z)

                    yOffsetValue.setLowMin(boundingBox.min.y)
                    yOffsetValue.setLowMax(boundingBox.max.y)

                    zOffsetValue.setLowMin(boundingBox.min.x)
                    zOffsetValue.setLowMax(boundingBox.max.x)
                }
    }

    // Emits LongWindDraughtEvent once the blimp has been heading along the active wind for more than 3 seconds
    private fun testDraught(windActive: Boolean) {
        if (draughtEnabled && !blimp.explosion.exploded) {
            if (windActive) {
                // Only the time spent within 5 degrees of the wind heading counts, measured the short
                // way round (359 and 1 are 2 apart); any other frame resets the timer.
                if (abs(Utils.normAngle(blimp.engines.yAngle - angle + 180f) - 180f) < 5f) {
                    // The timer is checked before it is increased, so the event fires on the first
                    // frame after it passes 3 seconds. Clearing draughtEnabled limits the event to
                    // once per Wind.
                    if (draughtTime > 3f) {
                        GP.game.eventsManager.emit(LongWindDraughtEvent())
                        draughtEnabled = false
                    }
                    draughtTime += Gdx.graphics.deltaTime
                } else {
                    draughtTime = 0f
                }
            } else {
                draughtTime = 0f
            }
        }
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        pos.set(nodeData.node.translation)

        // The node must have "moss-Force" as a numeric string; otherwise the cast or toFloat
        // throws.
        val force = (nodeData.customProperties["moss-Force"] as String).toFloat()
        angle = Utils.normAngle(nodeData.node.rotation.getAngleAround(0f, 1f, 0f))
        // Rotates +Z about Y. For example, an angle of 90 with a force of 10 gives (10, 0, 0).
        forceVec.set(0f, 0f, 1f).rotate(angle, 0f, 1f, 0f).scl(force)

        val boundingBox = BoundingBox()
        // The box is computed in node-local space (false), and CuboidIntersection receives the
        // global transform to place it in the world.
        nodeData.node.calculateBoundingBox(boundingBox, false)

        cuboidIntersection = CuboidIntersection(boundingBox, nodeData.node.globalTransform)

        setupParticles(boundingBox)
    }

    override fun update() {
        super.update()

        // A disabled wind counts as inactive: no force is applied, the volume fades out and the
        // draught timer resets.
        val windActive = if (enabled) cuboidIntersection.testPoint(blimp.pos) else false
        val dir: Float
        if (windActive) {
            // The force acts at the body's origin, so it pushes the blimp without adding torque.
            // It is applied again on every frame the blimp stays inside.
            blimp.rigidBody.applyForce(forceVec, Vector3.Zero)
            dir = 1f
        } else {
            dir = -1f
        }
        // At a deltaTime of 0.016, the volume changes by 0.0128 per frame.
        volumeFactor = MathUtils.clamp(volumeFactor + dir * Gdx.graphics.deltaTime * 0.8f, 0f, 1f)
        scene.audio.setVolume(sound, soundId, 1f * volumeFactor)
        testDraught(windActive)
    }
}
