/*
 * Icon with a small tick badge scaled to 0.45 about its centre; alpha, position and visibility
 * changes are copied onto the badge so both move and fade together.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align

class IconWithTick(hudLayer: HUDLayer, iconTexture: String) : Icon(hudLayer, iconTexture) {
    val tick = IconWithBG(hudLayer, "tick", "mini hex")

    init {
        tick.icon.setOrigin(Align.center)
        tick.icon.setScale(0.45f)
    }

    fun setAlpha(value: Float) {
        image.color.a = value
        tick.icon.color.a = value
        tick.image.color.a = value
    }

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        image.setPosition(x, y, Align.center)
        // For a 100-wide icon, the badge sits 30 right of and 40 below the icon centre.
        tick.setPosition(x + image.width * 0.3f, y - image.width * 0.4f)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        tick.setVisible(visible)
    }
}
