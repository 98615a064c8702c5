/*
 * Wraps a model instance built from node data and drives its animations. Parsing turns the
 * semicolon-separated moss-Animation list into looping controllers and also reads a time factor
 * and a model-cache flag. Each update advances every controller by the frame delta times that
 * factor. A pause is either immediate or deferred until the first controller's time reaches a set
 * point, checked against the span covered since the previous frame, loop wraps included.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array
import com.talradex.moss.AnimationController
import com.talradex.moss.Scene

open class ModelObject(id: String, scene: Scene) : BasicNodesObject(id, scene) {
    open var render: Boolean = true
    lateinit var modelInstance: ModelInstance
    lateinit var animations: Array<AnimationController>
    var animTimeFactor: Float = 1f
    var excludeFromModelCache: Boolean = false

    private var animPaused: Boolean = false
    /**
     * Negative means no deferred pause is pending; update only tests values of 0 or more.
     */
    private var animPauseTime: Float = -1f
    var prevTime: Float = 0f

    /**
     * Returns the translation written into the shared tmpPos, so callers get the same vector on
     * every call and must copy it to keep it.
     */
    override val pos: Vector3
        get() = modelInstance.transform.getTranslation(tmpPos)

    private val tmpPos = Vector3()

    private fun pauseAnimationsImmediately(pause: Boolean) {
        // Skips the work when the state is unchanged; the flag is still recorded when no
        // controllers exist.
        if (animPaused == pause) return
        animPaused = pause
        if (::animations.isInitialized)
            animations.forEach { it.paused = pause }
    }

    private fun setupAnimation(animNames: List<String>) {
        animNames.forEach {
            val anim = AnimationController(modelInstance)
            anim.setAnimation(it, -1) // Loop mode
            animations.add(anim)
        }
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        modelInstance = ObjectPartsCreators.createModelInstance(nodeData)
        nodeData.customProperties["moss-Animation"]?.let {
            animations = Array()
            setupAnimation(it.split(';'))
        }
        animTimeFactor = nodeData.customProperties["moss-AnimationTimeFactor"]?.toFloat() ?: 1f
        excludeFromModelCache = nodeData.customProperties["moss-ExcludeFromModelCache"]?.toBoolean()
            ?: false
    }

    fun pauseAnimations(pause: Boolean) {
        pauseAnimationsImmediately(pause)
    }

    fun pauseAnimations(pause: Boolean, time: Float) {
        // Pausing only schedules the stop for update to apply; resuming clears any pending time
        // and takes effect at once.
        if (pause) animPauseTime = time
        else {
            animPauseTime = -1f
            pauseAnimationsImmediately(false)
        }
    }

    fun setAnimationsLoopCount(count: Int) {
        // Requires animations to have been set by parseNodesGroup, since reading an uninitialized
        // lateinit property throws.
        animations.forEach { it.current.loopCount = count }
    }

    override fun update() {
        super.update()
        if (::animations.isInitialized) {
            animations.forEach {
                it.update(Gdx.graphics.deltaTime * animTimeFactor)
            }
            val time = animations.first().current.time
            if (animPauseTime >= 0f) {
                val passTime = animPauseTime >= prevTime && animPauseTime <= time
                // A forward step pauses if animPauseTime lies in [prevTime, time]. A backward step
                // (a loop wrap) pauses if it lies from prevTime on or up to time. E.g. prevTime 0.9,
                // time 0.1, pause at 0.95 pauses; at 0.5 it does not.
                if (passTime && prevTime < time ||
                    (animPauseTime >= prevTime || animPauseTime <= time) && prevTime > time
                ) {
                    pauseAnimationsImmediately(true)
                    // Cleared so the deferred pause fires once.
                    animPauseTime = -1f
                }
            }
            // Tracked every update, so a pause asked for later starts from this frame's time.
            prevTime = time
        }
    }
}
