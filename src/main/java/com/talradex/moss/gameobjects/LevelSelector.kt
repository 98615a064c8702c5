/*
 * Drives the level-selection camera between points read from a node group, and turns the sun with
 * it. parseNodesGroup fills the sun angles and camera points, onAfterSceneConstruction places the
 * camera, fling events move it a step, and update advances the transition, emits
 * LevelSelectedEvent and blends the sun angle. sunYAngles is indexed by the same indices as the
 * camera points.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.GP
import com.talradex.moss.Scene
import com.talradex.moss.events.EnableMissionSelectionEvent
import com.talradex.moss.events.FlingEvent
import com.talradex.moss.events.LevelSelectedEvent
import com.talradex.moss.utils.Timer

class LevelSelector(id: String, scene: Scene) : BasicNodesObject(id, scene) {
    private val cameraPath = PointToPointCameraDriver(scene)
    /**
     * Must be set by parseNodesGroup before onAfterSceneConstruction reads it, because reading a
     * lateinit property before it is assigned throws.
     */
    private lateinit var sunYAngles: FloatArray
    private var autoAnimate = false
    /**
     * Delay before the single automatic forward step runs.
     */
    private var autoAnimateTimer = Timer().set(1F)
    /**
     * Set by EnableMissionSelectionEvent; while false, flings are ignored.
     */
    private var enabled = true

    init {
        GP.game.eventsManager.subscribe(scene, FlingEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene, EnableMissionSelectionEvent::class, ::onEvent)
    }

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()
        if (
                GP.settings.selectedMission == 0 &&
                GP.settings.selectedLevel > 0
        ) {
            // Start one level back and animate forward to the newly unlocked level
            cameraPath.updateImmediately(GP.settings.selectedLevel - 1)
            autoAnimate = true
        } else {
            cameraPath.updateImmediately(GP.settings.selectedLevel)
        }
        scene.environment.sunLight.setDirection(sunYAngles[cameraPath.currentIdx], -60F)
    }

    fun onEvent(event: EnableMissionSelectionEvent) {
        enabled = event.enabled
    }

    fun onEvent(event: FlingEvent) {
        if (!enabled)
            return
        when (event.direction) {
            FlingEvent.Direction.LEFT -> {
                // Forward steps stop at the highest reached level: with GP.gameState.level 2, the
                // camera can reach index 2 but not 3.
                if (cameraPath.currentIdx < GP.gameState.level)
                    cameraPath.next()
            }
            FlingEvent.Direction.RIGHT -> cameraPath.previous()
            else -> {}
        }
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        val angles = nodeData.customProperties["moss-SunYAngles"] as String
        // The property is a '|'-separated list, e.g. "30|45" gives [30, 45]; an entry that is not
        // a number makes toFloat throw.
        sunYAngles = angles.split('|').map { x -> x.toFloat() }.toFloatArray()
        nodeData.node.children.forEach {
            val translation = Vector3(it.translation)
            val rotation = Vector3(Vector3.Y).mul(it.rotation)
            cameraPath.addPoint(it.id, translation, rotation)
        }
        cameraPath.sort()
    }

    override fun update() {
        super.update()
        if (autoAnimate && !autoAnimateTimer.update().isActive) {
            cameraPath.next()
            autoAnimate = false
        }
        if (cameraPath.update()) {
            GP.game.eventsManager.emit(LevelSelectedEvent(cameraPath.currentIdx))
        }
        if (cameraPath.inTransition) {
            // Blends between the two levels' angles by progress, e.g. 30 and 90 at progress 0.5
            // give 60.
            scene.environment.sunLight.setDirection(
                    MathUtils.lerp(
                            sunYAngles[cameraPath.prevIdx],
                            sunYAngles[cameraPath.currentIdx],
                            cameraPath.progress
                    ),
                    -60F
            )
        }
    }
}
