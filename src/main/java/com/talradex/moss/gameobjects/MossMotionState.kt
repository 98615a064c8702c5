/*
 * Links a Bullet body to a model's matrix: Bullet reads its starting pose from the matrix and
 * writes each simulated pose back into it.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.physics.bullet.linearmath.btMotionState

class MossMotionState(private val modelInstanceTransform: Matrix4) : btMotionState() {
    override fun getWorldTransform(worldTrans: Matrix4) {
        worldTrans.set(modelInstanceTransform)
    }

    override fun setWorldTransform(worldTrans: Matrix4) {
        modelInstanceTransform.set(worldTrans)
    }
}
