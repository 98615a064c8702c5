/*
 * Gives rigid body holders a collision filter group, 512 by default.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody

interface PhyObjectInterface {
    var rigidBody: btRigidBody

    fun getCollisionFilterGroup(): Int {
        return 512
    }
}
