/*
 * Casts Bullet closest-hit rays into the scene's dynamics world, excluding one body from the hits.
 * setup must run before any test, since it creates the reusable callback and fetches the world;
 * getHitPoint then reads the last cast's hit.
 */
package com.talradex.moss.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.collision.ClosestNotMeRayResultCallback
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.talradex.moss.MissionScene

class Ray(val scene: MissionScene) {

    private lateinit var dynamicsWorld: btDynamicsWorld
    private var frequency: Float = 0f
    private lateinit var rayCallBack: ClosestRayResultCallback
    private var elapsed: Float = 0f

    private val from = Vector3()
    private val to = Vector3()
    private var filterMask = -1

    fun setup(frequency: Float = 0f, notMeRigidBody: btRigidBody? = null, filterMask: Int = -1) {
        this.frequency = frequency
        this.filterMask = filterMask
        // Without an explicit body, the scene's blimp body is the one excluded.
        rayCallBack = if (notMeRigidBody != null) ClosestNotMeRayResultCallback(notMeRigidBody) else ClosestNotMeRayResultCallback(scene.blimp.rigidBody)
        dynamicsWorld = scene.dynamicsWorld.dw
    }

    private fun test(): Boolean {
        // with a non-zero frequency the ray is cast only once per frequency interval
        if (frequency == 0f || elapsed >= frequency) {
            elapsed = 0f
            // The callback is reused, so its old hit object and fraction are cleared; otherwise a
            // previous closer hit would survive the new cast.
            rayCallBack.setCollisionObject(null)
            rayCallBack.setClosestHitFraction(1f)
            rayCallBack.setRayFromWorld(from)
            rayCallBack.setRayToWorld(to)
            rayCallBack.setCollisionFilterMask(filterMask)
            dynamicsWorld.rayTest(from, to, rayCallBack)
            return rayCallBack.hasHit()
        } else {
            elapsed += Gdx.graphics.deltaTime
        }
        return false
    }

    fun getHitPoint(hitPoint: Vector3) {
        rayCallBack.getHitPointWorld(hitPoint)
    }

    fun test(fromX: Float, fromY: Float, fromZ: Float, toX: Float, toY: Float, toZ: Float): Boolean {
        from.set(fromX, fromY, fromZ)
        to.set(toX, toY, toZ)
        return test()
    }

    fun test(from: Vector3, yShift: Float): Boolean {
        this.from.set(from)
        to.set(from).add(0f, yShift, 0f)
        return test()
    }
}
