/*
 * Shows a points counter label with a propeller image beside it, and keeps the two placed
 * together. Setting points redraws the label text and re-applies the stored position. addSlider
 * attaches a Slider modifier to the counter, and each position update from it drags the propeller
 * along. Because the slider is set up from the stored x and y, call setPosition before addSlider.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align

open class PointsHexIcon(val gameHUD: HUDLayer) : HUDLayer.Element(gameHUD) {
    open var points = 0
        set(value) {
            field = value
            counter.setTextScaled(points.toString(), 0.75F)
            // Re-applies the stored anchor because the label's size changes with its text.
            counter.setPosition(x, y)
        }

    val counter = LabelWithBG(gameHUD, "moss-M.otf", "0")
    var slider: Slider? = null
    var x = 0F
    var y = 0F
    val propeller = Image(gameHUD, "hex propeller")

    private fun setPropellerPosition(x: Float, y: Float) {
        // Offsets the propeller by 0.7 of its own size to the right and downward, so a width of 20
        // puts its centre 14 units right of x.
        propeller.setPosition(x + propeller.width * 0.7F, y - propeller.height * 0.7F, Align.center)
        propeller.setOrigin(Align.center)
    }

    fun addSlider(xShift: Float, yShift: Float): Slider {
        slider = counter.addModifier(Slider())
        slider!!.onPositionUpdate = { setPropellerPosition(it.x, it.y) }
        // Starts from the current x and y, which are still 0 before setPosition has run.
        slider!!.setup(x, y, xShift, yShift)
        return slider!!
    }

    override fun setPosition(x: Float, y: Float) {
        this.x = x
        this.y = y
        counter.setPosition(x, y)
        counter.image.setOrigin(Align.center)
        setPropellerPosition(x, y)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        counter.setVisible(visible)
        propeller.setVisible(visible)
    }
}
