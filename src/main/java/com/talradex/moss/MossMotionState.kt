/*
 * A Bullet motion state tied to a model's transform matrix: reads copy the matrix into Bullet, and
 * writes from Bullet overwrite it in place.
 */
package com.talradex.moss

import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.physics.bullet.linearmath.btMotionState
import com.talradex.moss.utils.Logger

class MossMotionState(private val modelInstanceTransform: Matrix4, val log: String = ""): btMotionState() {
    override fun getWorldTransform(worldTrans: Matrix4) {
        // A non-empty log tag enables debug logging of reads.
        if (log.isNotEmpty())
            Logger.debug("MotionState GET $log")
        worldTrans.set(modelInstanceTransform)
    }

    override fun setWorldTransform(worldTrans: Matrix4) {
        modelInstanceTransform.set(worldTrans)
    }
}
