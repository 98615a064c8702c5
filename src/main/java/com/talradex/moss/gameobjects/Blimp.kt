/*
 * Builds the player's blimp from scene node data: a visible model instance and a convex-hull rigid
 * body whose mass, damping and angular factor come from the active blimp store item. Each update
 * then spins the left and right propellers according to the engine state. parseNodesGroup must run
 * before the first update, because it creates the lateinit propeller animators.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.physics.bullet.collision.Collision
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape
import com.talradex.moss.GP
import com.talradex.moss.Scene

class Blimp(id: String, scene: Scene) : Aircraft(id, scene), NodesGroupProviderInterface
{
    override fun getCollisionFilterGroup() = 256

    //
    // model components
    //

    private lateinit var propellerAnimL: PropellerAnimator
    private lateinit var propellerAnimR: PropellerAnimator
    var manOnBoard: Boolean = false;

    //
    // init
    //

    private fun createBalloon(nodeData: NodeData) {

        // create model instance
        modelInstance = ObjectPartsCreators.createModelInstance(nodeData)
        modelInstance.calculateTransforms()

        // create convex hull
        val name: String? = nodeData.customProperties["moss-Shape"]
        // The "moss-Shape" custom property names the node whose geometry becomes the hull; the !!
        // throws if the property is missing or no node has that id.
        val node: Node = nodeData.model.nodes.find { it.id == name }!!
        val shape: btCollisionShape = ObjectPartsCreators.createConvexHullShape(node)

        // create rigid body, inherit physics params
        rigidBody = ObjectPartsCreators.createRigidBody(shape, GP.activeBlimpStoreItem.blimpEngineParams.mass)
        rigidBody.setDamping(GP.activeBlimpStoreItem.blimpEngineParams.linearDamping, GP.activeBlimpStoreItem.blimpEngineParams.angularDamping)
        rigidBody.angularFactor = GP.activeBlimpStoreItem.blimpEngineParams.angularFactor
        rigidBody.activationState = Collision.DISABLE_DEACTIVATION // keep the body always active
    }


    //
    // NodesGroupProviderInterface
    //

    override fun parseNodesGroup(nodeData: NodeData) {
        excludeFromModelCache = true;
        createBalloon(nodeData);
        // Sets the lateinit animators that update reads, so update fails if this has not run.
        propellerAnimL = PropellerAnimator(modelInstance, "PropellerSpinning-L")
        propellerAnimR = PropellerAnimator(modelInstance, "PropellerSpinning-R")
    }


    //
    // productive run
    //

    override fun update() {
        super.update()

        // animate propeller
        val turningRight: Boolean = engines.isTurningRight()
        // Since && binds tighter than ||, the left propeller spins when turning right, or when
        // moving forward and not turning left; for example, forward plus turning left spins only
        // the right propeller.
        propellerAnimL.update(turningRight || engines.isMovingFwd() && !engines.isTurningLeft())
        propellerAnimR.update(engines.isTurningLeft() || engines.isMovingFwd() && !engines.isTurningRight())
    }
}
