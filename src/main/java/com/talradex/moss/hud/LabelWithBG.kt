/*
 * Icon whose background image carries a label centred on the same point. setTextScaled fits the
 * text to a fraction of the background width by shrinking the font.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import kotlin.math.min

/** Icon with a label inside */
open class LabelWithBG(hudLayer: HUDLayer,
                  fontName: String,
                  caption: String = "ERR",
                  backgroundImage: String = "hex") :
        Icon(hudLayer, backgroundImage) {


    val label = Label(hudLayer, fontName, caption)

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        label.setPosition(x, y, Align.center)
    }

    /** Specified imageWidthPercentage is used to define maximum text width. */
    fun setTextScaled(text: String, imgWidthPerc: Float = 0.9f) {
        // Resets the scale before measuring, so the width read below is the unscaled text width.
        label.setFontScale(1f)
        label.setTextAndSize(text)
        // With a 200-wide image and 0.9, the limit is 180: a 240-wide text gets 0.75, and a
        // 150-wide one stays at 1, never enlarged.
        label.setFontScale(min(this.image.width * imgWidthPerc / label.width, 1f))
        label.setAlignment(Align.center)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        label.setVisible(visible)
    }

}
