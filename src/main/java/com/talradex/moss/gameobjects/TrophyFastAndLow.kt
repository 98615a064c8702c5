/*
 * Awards a trophy when the blimp keeps a horizontal speed above minSpeed while its ray test
 * against maxAltitude passes, for longer than minFlightDuration. Any failed sample resets the
 * inherited t, and so does a win, so another full stretch is needed to win again.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.utils.Ray

class TrophyFastAndLow(scene: MissionScene) : Trophy(scene) {
    private val params: Params

    private var currentLowFlightDuration = 0f
    private val blimpRay = Ray(scene)

    class Params(id: String,
                 caption: String,
                 iconTexture: String,
                 val maxAltitude: Float,
                 val minFlightDuration: Float,
                 val minSpeed: Float,
                 ) : TrophyParams(id, caption, iconTexture)

    init {
        // Params are looked up by this class, so the registered entry must be a
        // TrophyFastAndLow.Params.
        params = GP.trophies[this::class] as Params
    }

    override fun onAfterSceneConstruction() {
        blimpRay.setup(notMeRigidBody = scene.blimp.rigidBody)
    }

    override fun sampledUpdate() {
        //we are looking for: above minimal speed for the duration + below maximal altitude for the duration
        if (scene.blimp.horizSpeed > params.minSpeed && blimpRay.test(scene.blimp.pos, -params.maxAltitude)) {
            if (t > params.minFlightDuration) {
                t = 0f
                won()
            }
        }
        else {
            t = 0f
        }
    }
}
