/*
 * Awards a trophy for a steep dive followed by the man flying or heading home. sampledUpdate arms
 * successfulHawkDive once descent speed stays at or above minVertVelocity for minDuration of the
 * inherited t. A ManStateChangeEvent while armed wins.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.ManStateChangeEvent
import kotlin.math.abs

class HawkDive(scene: MissionScene) : Trophy(scene) {
  private val params = GP.trophies[this::class] as Params
  private var successfulHawkDive = false

  private fun onEvent(event: ManStateChangeEvent) {
    if (event.man.isFlying || event.man.isRunningToOrAtHome) {
      if (successfulHawkDive) {
        won()
      }
    }
  }

  init {
    GP.game.eventsManager.subscribe(scene, ManStateChangeEvent::class, this::onEvent)
  }

  override fun onAfterSceneConstruction() {

  }

  override fun sampledUpdate() {
    if (successfulHawkDive) {
      // The armed state lasts only breakingMaxDuration; after that the dive must be repeated.
      if (t > params.breakingMaxDuration) {
        successfulHawkDive = false
        t = 0f
      }
    } else {
      val blimpVertSpeed = scene.blimp.vertSpeed
      if (blimpVertSpeed < 0f && abs(blimpVertSpeed) >= params.minVertVelocity) {
        if (t >= params.minDuration) {
          successfulHawkDive = true
          t = 0f
        }
      } else {
        // Any slower descent or climb resets t, so the dive must be unbroken.
        t = 0f
      }
    }
  }

  class Params(id: String, caption: String,
               iconTexture: String,
               val minVertVelocity: Float, val minDuration: Float,
               val breakingMaxDuration: Float) : TrophyParams(id, caption, iconTexture)
}
