/*
 * Tests whether a point lies inside a box that is moved and rotated by a matrix, using six planes
 * built once from the box corners. The matrix is read only during construction. Each plane lies on
 * one face and faces inward, so testPoint accepts a point only when it is on the front side of all
 * six.
 */
package com.talradex.moss.utils

import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Plane
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox

// Emulates rotatable cuboid
class CuboidIntersection(boundingBox: BoundingBox, private val globalTransform: Matrix4) {

    private val cuboid = Array(6) {
        Plane()
    }

    /**
     * The plane passes through the transformed from-point, and its normal points toward the
     * transformed to-point.
     */
    private fun setPlane(plane: Plane, fromX: Float, fromY: Float, fromZ: Float, toX: Float, toY: Float, toZ: Float) {
        val point = Vector3(fromX, fromY, fromZ).mul(globalTransform)
        plane.set(point, Vector3(toX, toY, toZ).mul(globalTransform).sub(point))
    }

    init {
        setPlane(cuboid[0], boundingBox.min.x, boundingBox.min.y, boundingBox.min.z, boundingBox.min.x, boundingBox.max.y, boundingBox.min.z)
        setPlane(cuboid[1], boundingBox.min.x, boundingBox.max.y, boundingBox.min.z, boundingBox.min.x, boundingBox.min.y, boundingBox.min.z)
        setPlane(cuboid[2], boundingBox.min.x, boundingBox.min.y, boundingBox.min.z, boundingBox.min.x, boundingBox.min.y, boundingBox.max.z)
        setPlane(cuboid[3], boundingBox.min.x, boundingBox.min.y, boundingBox.max.z, boundingBox.min.x, boundingBox.min.y, boundingBox.min.z)
        setPlane(cuboid[4], boundingBox.min.x, boundingBox.min.y, boundingBox.min.z, boundingBox.max.x, boundingBox.min.y, boundingBox.min.z)
        setPlane(cuboid[5], boundingBox.max.x, boundingBox.min.y, boundingBox.min.z, boundingBox.min.x, boundingBox.min.y, boundingBox.min.z)
    }

    fun testPoint(point: Vector3): Boolean {
        for (plane in cuboid) {
            // A point lying exactly on a face gives OnPlane and counts as outside.
            if (plane.testPoint(point) != Plane.PlaneSide.Front) {
                return false
            }
        }
        return true
    }

}
