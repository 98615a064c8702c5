/*
 * A trophy won when the man starts flying or heads home while the blimp's horizontal speed is at
 * least a configured minimum. It subscribes to man state change events on construction and reads
 * the blimp's rigid-body velocity at each such event.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.ManStateChangeEvent

class Swiftly(scene: MissionScene) : Trophy(scene) {

    class Params(
        id: String, caption: String, iconTexture: String,
        val minPickUpVelocity: Float
    ) : TrophyParams(id, caption, iconTexture)

    /**
     * The cast fails if the registry holds a different params type for this class.
     */
    private val params: Params = GP.trophies.get(this::class) as Params
    private val currentVelocity: Vector3 get() = scene.blimp.engines.rigidBody.linearVelocity
    private val horizVelocity = Vector2()

    init {
        GP.game.eventsManager.subscribe(scene, ManStateChangeEvent::class, this::onEvent)
    }

    override fun onAfterSceneConstruction() {}

    fun onEvent(event: ManStateChangeEvent) {
        if (event.man.isFlying || event.man.isRunningToOrAtHome) {
            // Only x and z are kept, so climbing or sinking does not count toward the speed.
            horizVelocity.set(currentVelocity.x, currentVelocity.z)
            if (horizVelocity.len() >= params.minPickUpVelocity) {
                won()
            }
        }
    }
}
