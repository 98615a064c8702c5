/*
 * Holds one blimp's physics settings and force limits: fixed values plus values filled in from its
 * store item.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector3
import com.talradex.moss.GP

class BlimpEngineParams
{
    // fixed during game
    val mass: Float = 1f
    val linearDamping: Float = 0.7f
    val angularDamping: Float = 0.9f
    val groundLevelAngularDamping = 0.9999f;
    val angularFactor: Vector3 = Vector3(1f, 1f, 1f)

    // values from the blimp store item
    var explosionVelThresholdPerc: Float = 0f
    // Recomputed on each read; for example, a percentage of 0.5 against a game-state threshold of
    // 20 gives 10, and the default of 0 gives 0.
    val explosionVelThreshold: Float
        get() = explosionVelThresholdPerc * GP.gameState.explosionVelThreshold
    var fwdForceMax : Float = 0f
    var rotForceMax : Float = 0f
    var rotForceStepInc : Float = 0f
    var rotForceStepDec : Float = 0f
    val fwdMinAltitude : Float = 5f
    val fwdMaxAltitude : Float = 50f

    // up and down forces
    val upForceMax : Float = 35f
    var downForceMax : Float = 40f
    val upForceStepInc : Float = 40f
    val upForceStepDec : Float = 40f

    // meter limits
    val meterMinAlt = -50f
    val meterMaxAlt = 120f
}
