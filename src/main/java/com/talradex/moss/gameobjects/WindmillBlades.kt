/*
 * Windmill blades with a convex-hull rigid body that cannot translate and is driven to spin at a
 * constant angular velocity. The spin axis is the model's local Z axis.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.collision.Collision
import com.talradex.moss.Scene

class WindmillBlades(id: String, scene: Scene) : ModelPhyObject(id, scene) {
    private val rotation = Vector3()

    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)
        excludeFromModelCache = true
        modelInstance.calculateTransforms()
        // The node named by "moss-Shape" must exist; otherwise `!!` throws.
        val node = nodeData.model.nodes.firstOrNull { it.id == nodeData.customProperties["moss-Shape"] }!!
        val shape = ObjectPartsCreators.createConvexHullShape(node)
        rigidBody = ObjectPartsCreators.createRigidBody(shape, 1f)
        // A zero linear factor locks translation, so the body can only rotate.
        rigidBody.setLinearFactor(Vector3(0f, 0f, 0f))
        rigidBody.worldTransform = nodeData.node.calculateWorldTransform()
        // disable deactivation so the blades keep spinning
        rigidBody.activationState = Collision.DISABLE_DEACTIVATION
        // The direction of this vector is the spin axis, and its length is the speed in radians
        // per second.
        rotation.set(Vector3.Z).rot(modelInstance.transform)
    }

    override fun update() {
        super.update()
        // Reset on every frame, so collisions cannot slow or redirect the blades.
        rigidBody.angularVelocity = rotation
    }
}
