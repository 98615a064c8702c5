/*
 * Extends the debug HUD with one max-value readout, labelled "SS", of the physics world's
 * sub-steps.
 */
package com.talradex.moss.hud

import com.talradex.moss.BasicMissionScene

class PhyDebugHUD(hud: HUD) : DebugHUD(hud) {
    override fun afterSceneConstruction() {
        super.afterSceneConstruction()

        // The cast requires the HUD's scene to be a BasicMissionScene.
        this.rtFunctions.add(DebugHUDElementMaxValue("SS", { (this.hud.scene as BasicMissionScene).dynamicsWorld.subSteps.toFloat() }))
    }

    override fun update() {
        super.update()
    }

    override fun render() {

    }
}
