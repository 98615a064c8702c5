/*
 * Icon with a small label badge, which starts as "-1" and sits toward the lower right of the icon;
 * the label's text is the stored count.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align

open class IconWithCounter(hudLayer: HUDLayer, iconTexture: String) : Icon(hudLayer, iconTexture) {

    val counter = LabelWithBG(hudLayer, "moss-S.otf", "-1", "mini hex")

    init {
        counter.label.setFontScale(0.8f)
    }

    /**
     * Parses the label text, so any non-numeric text throws NumberFormatException.
     */
    fun getCount() = counter.label.text.toString().toInt()

    open fun setAlpha(value: Float) {
        image.color.a = value
        counter.image.color.a = value
        counter.label.color.a = value
    }

    open fun setCount(value: Int) {
        counter.label.setTextAndSize("$value")
        // Re-centers the label on its badge image, because new text changes the label's size.
        counter.label.setPosition(counter.image.getX(Align.center), counter.image.getY(Align.center), Align.center)
    }

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        image.setPosition(x, y, Align.center)
        // For an image 100 wide at (500, 300), the badge is centered at (530, 260).
        counter.setPosition(x + image.width * 0.3f, y - image.width * 0.4f)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        counter.setVisible(visible)
    }

}
