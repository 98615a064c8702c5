/*
 * Wraps a Bullet discrete dynamics world: construct() builds the collision configuration,
 * dispatcher, broadphase, solver and world, and must run before update() or dispose() touch the
 * lateinit fields. Each update() advances the simulation by the frame's delta time scaled by
 * deltaFactor. During stepping, Bullet reports contacts to an inner listener, which maps each
 * body's user value to a scene object and emits contact start and end events.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.collision.ContactListener
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration
import com.badlogic.gdx.physics.bullet.dynamics.btConstraintSolver
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver
import com.badlogic.gdx.physics.bullet.softbody.btSoftBodyWorldInfo
import com.badlogic.gdx.utils.Disposable
import com.talradex.moss.events.ContactEndEvent
import com.talradex.moss.events.ContactEvent
import com.talradex.moss.gameobjects.BasicNodesObject
import com.talradex.moss.gameobjects.ObjectPartsCreators

class DynamicsWorld : Disposable {

    lateinit var worldInfo: btSoftBodyWorldInfo
    lateinit var dw: btDynamicsWorld

    private lateinit var collisionConfig: btDefaultCollisionConfiguration
    private lateinit var dispatcher: btCollisionDispatcher
    private lateinit var broadphase: btDbvtBroadphase
    private lateinit var constraintSolver: btConstraintSolver
    private lateinit var contactListener: MossContactListener

    private val deltas = FloatArray(5)

    /**
     * Number of simulation substeps performed during the last update.
     */
    var subSteps = 0

    /**
     * Scales simulated time against real time: 0.5 runs physics at half speed, and 0 stops it,
     * giving zero substeps.
     */
    var deltaFactor = 1f


    fun construct() {
        collisionConfig = btDefaultCollisionConfiguration()
        dispatcher = btCollisionDispatcher(collisionConfig)
        broadphase = btDbvtBroadphase()
        constraintSolver = btSequentialImpulseConstraintSolver()
        // The world uses the four parts created above, so they must exist first and outlive it;
        // dispose() releases the world before them.
        dw = btDiscreteDynamicsWorld(dispatcher, broadphase, constraintSolver, collisionConfig)
        dw.gravity = Vector3(0f, -5.8f, 0f)

        // A Bullet ContactListener enables itself on creation; it is kept to be disposed with the
        // world.
        contactListener = MossContactListener()
    }

    override fun dispose() {
        dw.dispose()
        collisionConfig.dispose()
        dispatcher.dispose()
        broadphase.dispose()
        constraintSolver.dispose()
        contactListener.dispose()
    }

    fun update() {
        val deltaTime = Gdx.graphics.deltaTime
        // Up to 5 fixed steps of 1/60 s run per call and Bullet carries leftover time over; a 0.05
        // s frame gives about 3 steps, while time beyond 5/60 s (about 0.083 s) in one frame is
        // dropped.
        subSteps = dw.stepSimulation(deltaTime * deltaFactor, 5, 1f / 60f)
    }


    private inner class MossContactListener : ContactListener() {

        override fun onContactAdded(userValue0: Int, partId0: Int, index0: Int, userValue1: Int, partId1: Int, index1: Int): Boolean {
            // Each user value is used as an index into the scene's objects; an object that is not
            // a BasicNodesObject makes the cast throw.
            val node0 = ObjectPartsCreators.scene.gameObjectsManager.objects[userValue0] as BasicNodesObject
            val node1 = ObjectPartsCreators.scene.gameObjectsManager.objects[userValue1] as BasicNodesObject

            GP.game.eventsManager.emit(ContactEvent(node0, node1))
            return true
        }

        override fun onContactEnded(userValue0: Int, userValue1: Int) {
            val node0 = ObjectPartsCreators.scene.gameObjectsManager.objects[userValue0] as BasicNodesObject
            val node1 = ObjectPartsCreators.scene.gameObjectsManager.objects[userValue1] as BasicNodesObject

            GP.game.eventsManager.emit(ContactEndEvent(node0, node1))

        }
    }
}
