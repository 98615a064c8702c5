/*
 * A startup scene that attaches a GameLoadingHUD to its hud after construction and clears the GL
 * buffers before drawing.
 */
package com.talradex.moss

import com.talradex.moss.BasicScene.BasicSceneParams
import com.talradex.moss.hud.GameLoadingHUD

class GameLoadingScene(params: BasicSceneParams) : BasicScene(params) {

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()

        GameLoadingHUD(hud)
    }

    override fun render() {
        clearGL()

        super.render()
    }
}
