/*
 * Static physics object built from a scene node, kept out of the objects manager. rigidBody exists
 * only after parseNodesGroup.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.talradex.moss.BasicMissionScene
import com.talradex.moss.Scene

class PhyObject(id: String, scene: Scene) : BasicNodesObject(id, scene), PhyObjectInterface {

    init {
        excludeFromObjectsManager = true
    }

    /**
     * Set in parseNodesGroup. pos or dispose() before that throws.
     */
    override lateinit var rigidBody: btRigidBody
    private val tempPos = Vector3()

    override fun dispose() {
        // The scene must be a BasicMissionScene, or this cast throws.
        super.dispose()
        (scene as BasicMissionScene).disposeRigidBody(rigidBody)
    }

    override val pos: Vector3 get() {
        // Reuses tempPos, so the next read overwrites the returned vector.
        return rigidBody.worldTransform.getTranslation(tempPos)
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        rigidBody = ObjectPartsCreators.createRigidBody(nodeData.node)
        rigidBody.worldTransform = nodeData.node.calculateWorldTransform()
    }
}
