/*
 * Shows a label on a wide hexagon background, with an icon near its left end and the label aligned
 * to the icon.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align

class WideLabelWithIcon(layer: HUDLayer, caption: String, textureName: String) :
    LabelWithBG(layer, "moss-M.otf", caption, "wide hexagon") {

    private val icon = Image(layer, textureName)

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        // The icon's centre sits 0.9 icon widths in from the background's left edge, and the label
        // starts 0.7 icon widths right of that centre.
        icon.setPosition(x - image.width / 2f + icon.width * 0.9f, y, Align.center)
        label.setPosition(icon.getX(Align.center) + icon.width * 0.7f, y, Align.left)
    }

    override fun update() {
        super.update()
    }
}
