/*
 * Moves a model along a spline path built from the global positions of its "Path Pos" child nodes,
 * with random pauses of movement and animation. parseNodesGroup reads the moss-* properties, then
 * builds and caches the path. It must run before update or calculateBoundary, which both use the
 * lateinit path. Each update advances the path timer, gets a transformation at that progress from
 * the path and hands it to transform, which subclasses can override. A separate pause timer
 * re-rolls the pause state each time it starts a new loop.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array
import com.talradex.moss.Scene
import com.talradex.moss.utils.CachedPath
import com.talradex.moss.utils.CatmullRomSpline
import com.talradex.moss.utils.Timer
import com.talradex.moss.utils.Utils

/**
 * Expects that model contains one or several parts
 * which names start with "Path Pos". Parts order will be determined by names.
 */
open class MovingModelObject(id: String, scene: Scene) : ModelObject(id, scene) {
    protected val time = Timer()
    private val tempV3 = Vector3()

    protected var randomStart = true
    protected var continuous = true
    protected var randomDirection = true
    protected var clockwiseDirection = false
    protected var flipDerivatives = false
    protected var ignoreDerivatives = false

    private var movementPaused = false
    private val pauseTimer = Timer().set(3f)
    protected var animAutoPausing = 10
    protected var movementAutoPausing = 10

    private lateinit var path: CachedPath

    protected open fun transform(transformation: Matrix4) {
        modelInstance.transform.set(transformation)
    }

    fun calculateBoundary(min: Vector3, max: Vector3) {
        path.calculateBoundary(min, max)
    }

    protected var pathDuration = 50f
    protected var pathSize = 20

    /**
     * When both percentages are equal, the animation pause copies the movement pause rolled just
     * before it in update. Otherwise it is rolled on its own, and a value of 0 or less never
     * pauses.
     */
    private fun animPausingRand(): Boolean {
        return if (movementAutoPausing == animAutoPausing)
            movementPaused
        else
            animAutoPausing > 0 && Utils.randomInRange(1,100) <= animAutoPausing
    }

    private fun movPausingRand(): Boolean {
        // A roll of at most movementAutoPausing pauses, so with the default 10 a roll of 7 pauses
        // and a roll of 42 does not.
        val rand = Utils.randomInRange(1,100)
        return movementAutoPausing > 0 && rand <= movementAutoPausing
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)
        excludeFromModelCache = true
        parsePath(nodeData)
    }

    protected val transformation = Matrix4()

    private fun parsePath(nodeData: NodeData) {
        setupParams(nodeData)

        time.set(pathDuration, true)

        val points = Array<Vector3>()
        val posNodes = nodeData.node.children
            .filter { it.id.startsWith("Path Pos", true) }
            .sortedBy { it.id }

        for (node in posNodes) {
            // tempV3 is reused, so each point is copied into its own vector.
            node.globalTransform.getTranslation(tempV3)
            points.add(Vector3(tempV3))
        }

        path = CachedPath(pathSize, randomStart, ignoreDerivatives)
        path.fill(CatmullRomSpline(points, continuous), randomDirection, clockwiseDirection, flipDerivatives)
    }

    open fun setupParams(nodeData: NodeData) {
        // Duration and path size have no fallback, while the other properties use the defaults
        // shown when they are absent.
        pathDuration = nodeData.customProperties.get("moss-Duration").toFloat()
        pathSize = nodeData.customProperties.get("moss-PathSize").toInt()
        randomStart = nodeData.customProperties.get("moss-RandomStart")?.toBoolean() ?: true
        continuous = nodeData.customProperties.get("moss-Continuous")?.toBoolean() ?: true
        randomDirection = nodeData.customProperties.get("moss-RandomDirection")?.toBoolean() ?: true
        clockwiseDirection = nodeData.customProperties.get("moss-Clockwise")?.toBoolean() ?: false
        flipDerivatives = nodeData.customProperties.get("moss-Flip")?.toBoolean() ?: false
        animAutoPausing = nodeData.customProperties.get("moss-AnimationAutoPausing")?.toInt() ?: 10
        movementAutoPausing = nodeData.customProperties.get("moss-MovementAutoPausing")?.toInt() ?: 10
        ignoreDerivatives = nodeData.customProperties.get("moss-IgnoreDerivatives")?.toBoolean() ?: false
    }

    override fun update() {
        super.update()

        if (pauseTimer.update(true).newLoop) {
            movementPaused = movPausingRand()
            // This must follow the movement roll, since animPausingRand may copy movementPaused.
            pauseAnimations(animPausingRand(), 0f)
        }

        // While paused, the path timer is not advanced, so movement resumes from the same
        // progress.
        if (movementPaused)
            return

        val interpolation = time.update(true).progress
        path.updateTransformation(transformation, interpolation)
        transform(transformation)
    }
}
