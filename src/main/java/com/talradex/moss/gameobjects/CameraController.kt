/*
 * Uses a scene node's bounding box as a trigger volume for the mission blimp. Whenever the blimp
 * enters or leaves it, a timer restarts and the blimp's camera position shift is eased between its
 * initial value and a target parsed from "moss-Shift". parseNodesGroup must run first, then
 * onAfterSceneConstruction, which needs both the scene's blimp and the parsed property, and only
 * then update.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox
import com.talradex.moss.MissionScene
import com.talradex.moss.Scene
import com.talradex.moss.utils.CuboidIntersection
import com.talradex.moss.utils.Timer

class CameraController(id: String, scene: Scene) : BasicNodesObject(id, scene)
{
    //
    // refs
    //

    private lateinit var blimp: Blimp;


    //
    // test if blimp inside bounding box
    //

    private lateinit var cuboidIntersection: CuboidIntersection
    lateinit var targetShiftCProp: String

    override fun parseNodesGroup(nodeData: NodeData) {
        val boundingBox: BoundingBox = nodeData.node.calculateBoundingBox(BoundingBox(), false)
        val transform: Matrix4 = nodeData.node.globalTransform
        cuboidIntersection = CuboidIntersection(boundingBox, transform)
        // The cast throws if the "moss-Shift" property is missing.
        targetShiftCProp = nodeData.customProperties["moss-Shift"] as String
    }

    private var previousInBB: Boolean = false
    private val timer: Timer = Timer().set(1f, false)


    //
    // blimp proxy
    //

    private val initialShift: Vector3 = Vector3()
    /**
     * Returns the blimp's own vector, so set() calls below write straight into the blimp's camera
     * state.
     */
    private val currentShift: Vector3
        get() = blimp.camMovement.camPosShift

    private val targetShift: Vector3 = Vector3()


    //
    // init sequence
    //

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()
        blimp = (scene as MissionScene).blimp
        // Captures the shift at scene construction as the baseline for both directions.
        initialShift.set(currentShift)

        // Expects "x,y,z", where "-" keeps the initial component; for example, "-,3,-" with an
        // initial (1,2,4) gives (1,3,4), and fewer than three parts throws.
        val propsList = targetShiftCProp.split(',')
        targetShift.x = if (propsList[0] != "-") propsList[0].toFloat() else initialShift.x
        targetShift.y = if (propsList[1] != "-") propsList[1].toFloat() else initialShift.y
        targetShift.z = if (propsList[2] != "-") propsList[2].toFloat() else initialShift.z
    }


    //
    // productive run
    //

    override fun update() {
        super.update()

        // return if nothing available yet
        val blimpPos: Vector3 = blimp.pos
        // A zero position is treated as not yet placed, so the frame is skipped and previousInBB
        // keeps its old value.
        if (blimpPos.isZero) return

        // test if blimp inside
        val inBB = cuboidIntersection.testPoint(blimpPos)

        // restart time as soon as bounding box state changes
        if (inBB != previousInBB) timer.restart()

        // get camera target
        if (timer.isActive) {
            // Inside the box the shift fades from the initial value toward the target as progress
            // rises; outside it, it fades back the other way.
            if (inBB) {
                currentShift.set(initialShift).interpolate(targetShift, timer.update().progress, Interpolation.fade)
            } else {
                currentShift.set(targetShift).interpolate(initialShift, timer.update().progress, Interpolation.fade)
            }
        }

        // update state vars
        previousInBB = inBB
    }
}
