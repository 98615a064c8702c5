/*
 * Model object with a Bullet rigid body whose motion state writes simulated poses into the model
 * transform; disposal also hands the body to the mission scene.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.talradex.moss.BasicMissionScene
import com.talradex.moss.Scene

open class ModelPhyObject(id: String, scene: Scene) : ModelObject(id, scene), PhyObjectInterface {
    override fun dispose() {
        super.dispose()
        (scene as BasicMissionScene).disposeRigidBody(rigidBody)
    }

    override var rigidBody: btRigidBody
        get() = _rigidBody
        set(value) {
            _rigidBody = value
            // Needs modelInstance set first.
            _rigidBody.motionState = MossMotionState(modelInstance.transform)
        }

    private lateinit var _rigidBody: btRigidBody
}
