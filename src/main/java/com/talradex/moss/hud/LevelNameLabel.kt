/*
 * Wide-hexagon label showing a level's name, looked up by index in GP.msp.levels, with a Slider
 * modifier attached.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.MissionSceneParamsList

class LevelNameLabel(layer: HUDLayer) :
        LabelWithBG(layer, "moss-M.otf", "ERR", "wide hexagon") {
    init {
        addModifier(Slider())
    }

    override fun update() {
        super.update()
    }

    fun updateName(level: Int) {
        label.setTextAndSize((GP.msp.levels[level] as MissionSceneParamsList.Level).name)
    }
}
