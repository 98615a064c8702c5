/*
 * Icon that carries a second image centered on its background image; each position and visibility
 * change goes to both images.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align

/**
 * <Element>, central aligned
 */
open class IconWithBG(hudLayer: HUDLayer, iconImage: String, bgImage: String = "hex") : Icon(hudLayer, bgImage) {

    val icon = Image(hudLayer, iconImage)

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        icon.setPosition(x, y, Align.center)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        icon.setVisible(visible)
    }
}
