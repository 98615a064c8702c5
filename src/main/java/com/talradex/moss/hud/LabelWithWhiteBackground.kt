/*
 * Draws a white, 0.8-alpha rectangle behind a label. Positioning moves the label first, then sizes
 * the rectangle to the label plus padding and centres it on the label.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP

/** Simple white background with a label over it */
class LabelWithWhiteBackground(hudLayer: HUDLayer,
                               fontName: String,
                               text: String) :
        Image(hudLayer, Color(1f, 1f, 1f, 0.8f)) {


    val label = Label(hudLayer, fontName, text)


    /**
     * Moves only the rectangle, skipping the label and resizing.
     */
    fun setBackgroundPosition(x: Float, y: Float, align: Int) {
        super.setPosition(x, y, align)
    }

    override fun setPosition(x: Float, y: Float) {
        setPosition(x, y, Align.center)
    }

    override fun setPosition(x: Float, y: Float, alignment: Int) {
        label.setPosition(x, y, alignment)
        // Padding is 2% of GP.widthPx, so a 200-wide label with widthPx 1000 gives 220. An empty
        // label gives a zero-sized rectangle.
        width = if (label.width > 0) label.width + GP.widthPx * 0.02f else 0f
        height = if (label.height > 0) label.height + GP.heightPx* 0.03f else 0f
        super.setPosition(label.getX(Align.center), label.getY(Align.center), Align.center)
    }

    /**
     * Only the label font is scaled; the rectangle keeps its size until the next setPosition
     * recomputes it.
     */
    override fun setScale(scaleXY: Float) {
        label.setFontScale(scaleXY)
    }

    override fun setScale(x: Float, y: Float) {
        label.setFontScale(x, y)
    }

    fun setTextAndSize(newText: CharSequence) {
        label.setTextAndSize(newText)
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        label.setVisible(visible)
    }
}
