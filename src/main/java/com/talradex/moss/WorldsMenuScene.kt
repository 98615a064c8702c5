/*
 * Builds a scene that starts its music track on construction and adds a debug HUD layer and a
 * worlds-menu HUD layer to its HUD.
 */
package com.talradex.moss

import com.talradex.moss.hud.DebugHUD
import com.talradex.moss.hud.WorldsMenuHUD

class WorldsMenuScene(params: WorldsMenuSceneParams) : Scene(params) {
    override fun construct() {
        super.construct()
        audio.playMusic("fs-529601-music.ogg")
    }

    override fun constructHUD() {
        super.constructHUD()
        DebugHUD(hud)
        WorldsMenuHUD(hud)
    }

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()

    }

}
