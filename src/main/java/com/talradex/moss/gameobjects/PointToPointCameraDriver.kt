/*
 * Moves a camera along a list of stored viewpoints, one step at a time, with eased transitions.
 * next and previous save the current interpolated pose as the start, move the index and reset the
 * timer t. update, called each frame, advances t over 2 seconds and blends position and direction
 * toward the target point. Between transitions t stays at the duration, so update does nothing.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Interpolation.circle
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array
import com.talradex.moss.Scene

class PointToPointCameraDriver(val scene: Scene) {
    private data class PathPoint(val id: String, val position: Vector3, val direction: Vector3)
    private val points = Array<PathPoint>()
    private val position = Vector3()
    private val prevPosition = Vector3()
    private val direction = Vector3()
    private val prevDirection = Vector3()
    private val transitionDuration = 2f
    /**
     * Starts at the full duration so no transition runs until next or previous is called.
     */
    private var t: Float = transitionDuration
    private var prevProgress = 0.0f
    private fun updateCamera() {
        scene.cam.position.set(position)
        // Up is reset to +Y each frame, so a roll from an earlier camera move does not carry over.
        scene.cam.up.set(0f, 1f, 0f)
        scene.cam.direction.set(direction)
    }
    fun addPoint(id: String, position: Vector3, direction: Vector3) {
        points.add(PathPoint(id, position, direction))
    }
    var currentIdx = 0
        private set
    var prevIdx: Int = 0
        private set
    val inTransition: Boolean
        get() = t < transitionDuration
    val progress: Float
        get() {
            return prevProgress
        }
    fun next() {
        prevPosition.set(position)
        prevDirection.set(direction)
        // At the last point the start pose is still saved, but no transition starts.
        if (currentIdx == points.size - 1) return
        prevIdx = currentIdx
        currentIdx += 1
        t = 0.0f
    }
    fun previous() {
        prevPosition.set(position)
        prevDirection.set(direction)
        if (currentIdx == 0) return
        prevIdx = currentIdx
        currentIdx -= 1
        t = 0.0f
    }
    fun sort() {
        // Orders points by id string, which changes which point each index refers to.
        points.sort { point1, point2 -> if (point1.id > point2.id) 1 else -1 }
    }
    // Returns true when the camera transition passes its midpoint
    fun update(): Boolean {
        var justPassedMidpoint = false
        if (t < transitionDuration) {
            // Time is added first and progress capped at 1, so the frame that runs past the
            // duration lands on the target.
            t += Gdx.graphics.deltaTime
            val progress = minOf(t / transitionDuration, 1f)
            // With a 0.016 s frame, t moving from 0.992 to 1.008 gives progress 0.496 then 0.504,
            // so only that frame returns true.
            if (prevProgress < 0.5f && progress >= 0.5f) justPassedMidpoint = true
            position.set(prevPosition).interpolate(points[currentIdx].position, progress, circle)
            direction.set(prevDirection).interpolate(points[currentIdx].direction, progress, circle)
            updateCamera()
            prevProgress = progress
        }
        return justPassedMidpoint
    }
    /**
     * Jumps straight to a point and makes it the start pose too, so an ongoing transition stays
     * still.
     */
    fun updateImmediately(index: Int) {
        position.set(points[index].position)
        direction.set(points[index].direction)
        currentIdx = index
        prevIdx = index
        prevPosition.set(position)
        prevDirection.set(direction)
        updateCamera()
    }
}
