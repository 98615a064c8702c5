/*
 * Adds a static (mass 0) Bullet rigid body to a path-moving model and keeps the body aligned with
 * the model on each move. After the path is parsed, the body shape is chosen from the moss-Shape
 * property. It is a convex hull or a compound of hulls from the named model node, or otherwise a
 * box from the node's bounding box. Every transform copies the model's transform into the body and
 * then offsets it by a correction that only the box case sets.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox
import com.badlogic.gdx.physics.bullet.collision.btBoxShape
import com.badlogic.gdx.physics.bullet.collision.btCompoundShape
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.talradex.moss.MissionScene
import com.talradex.moss.Scene

open class MovingModelPhyObject(id: String, scene: Scene): MovingModelObject(id, scene), PhyObjectInterface {
    override lateinit var rigidBody: btRigidBody
    private val rigidBodyPosCorrection = Vector3()

    private fun createBoundingBoxBody(nodeData: NodeData) {
        val shapeDimensions = Vector3()
        val shape = nodeData.node.calculateBoundingBox(BoundingBox())
            .getDimensions(shapeDimensions)
            .scl(0.5f).let {
                btBoxShape(it)
            }
        rigidBody = ObjectPartsCreators.createRigidBody(shape, 0f)
        rigidBodyPosCorrection.set(0f, shapeDimensions.y, 0f)
    }

    private fun createCompoundBody(shapeNode: Node) {
        val shape = btCompoundShape()
            .let {
                // The shape node's own hull sits at identity, and each child hull is placed by its
                // local transform.
                it.addChildShape(Matrix4(), ObjectPartsCreators.createConvexHullShape(shapeNode))
                for (node in shapeNode.children) {
                    val objectShape = ObjectPartsCreators.createConvexHullShape(node)
                    it.addChildShape(node.localTransform, objectShape)
                }
                return@let it
            }
        rigidBody = ObjectPartsCreators.createRigidBody(shape, 0f)
    }

    private fun createConvexHullBody(shapeNode: Node) {
        val shape = ObjectPartsCreators.createConvexHullShape(shapeNode)
        rigidBody = ObjectPartsCreators.createRigidBody(shape, 0f)
    }

    protected open fun createRigidBody(nodeData: NodeData) {
        nodeData.customProperties.get("moss-Shape")?.let { //if Shape attrib exists
            // The named node must exist in the model, or !! throws.
            with (nodeData.model.nodes.firstOrNull { it.id == (nodeData.customProperties.get("moss-Shape")) }!!) {
                if (childCount == 0)
                    createConvexHullBody(this)
                else
                    createCompoundBody(this)
            }
        } ?: run {
            createBoundingBoxBody(nodeData)
        }
    }

    override fun dispose() {
        super.dispose()
        (scene as MissionScene).disposeRigidBody(rigidBody)
    }

    override fun getCollisionFilterGroup(): Int
        = super<PhyObjectInterface>.getCollisionFilterGroup()

    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)
        createRigidBody(nodeData)
    }

    override fun transform(transformation: Matrix4) {
        super.transform(transformation)
        rigidBody.setWorldTransform(modelInstance.transform)
        // Applied after the world transform, this shifts box bodies up by half their height, while
        // hull bodies get a zero offset.
        rigidBody.translate(rigidBodyPosCorrection)
    }
}
