/*
 * Awards a trophy when the blimp touches something at or below a maximum speed, after first having
 * moved faster than a reset speed. contactReported starts true, so contacts are ignored until
 * sampledUpdate sees speed above resetVelocity and re-arms it. The next ContactEvent is judged
 * once and locks it again; with maxTouchdownVelocity 2, a contact at speed 1.5 wins.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.ContactEvent

class GentleTouchdown(scene: MissionScene) : Trophy(scene) {
  private val params = GP.trophies[this::class] as Params
  private var contactReported = true

  init {
    GP.game.eventsManager.subscribe(scene, ContactEvent::class, this::onEvent)
    setSampling(1f)
  }

  override fun onAfterSceneConstruction() {

  }

  fun onEvent(event: ContactEvent) {
    if (contactReported) return
    contactReported = true
    if (scene.blimp.engines.rigidBody.linearVelocity.len() <= params.maxTouchdownVelocity) {
      won()
    }
  }

  override fun sampledUpdate() {
    if (contactReported && scene.blimp.engines.rigidBody.linearVelocity.len() > params.resetVelocity)
      contactReported = false
  }

  class Params(id: String, caption: String,
               iconTexture: String,
               val maxTouchdownVelocity: Float, val resetVelocity: Float) : TrophyParams(id, caption, iconTexture)
}
