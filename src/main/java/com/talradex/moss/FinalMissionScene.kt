/*
 * Sets up the final mission: adds its own HUD, makes the blimp's explosion immortal, starts with
 * engines disabled and a fixed sun direction, then re-enables the engines on the first touch.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.talradex.moss.hud.FinalMissionHUD

class FinalMissionScene(params: SceneParams) : BasicMissionScene(params) {

    private var enginesEnabled = false


    override fun constructHUD() {
        super.constructHUD()
        FinalMissionHUD(hud)
    }

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()

        blimp.explosion.immortal = true
        blimp.engines.disable(true)

        environment.sunLight.setDirection(160f, -60f)
    }

    override fun update() {
        super.update()

        // The flag limits this to the first touch.
        if (!enginesEnabled && Gdx.input.justTouched()) {
            blimp.engines.disable(false)
            enginesEnabled = true
        }
    }

}
