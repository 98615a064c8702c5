/*
 * Specialises a data bar for a treasure chest. `setup` optionally adds a details button and
 * attaches a slider modifier. `setPosition` recentres both captions over the bar. `updateStatus`
 * sets the second caption and the details button's visibility from the locked state. `setup` must
 * run before `hide`, since `slider` is lateinit.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align

class DataBarChest(hudLayer: HUDLayer) : DataBar(hudLayer, "treasure chest") {

    lateinit var slider: Slider


    fun hide() {
        slider.hide()
    }

    fun setOnDetailsClick(onClickFun: () -> Unit) {
        // Throws a null-pointer exception if `setup` was called with `detailsButton` false,
        // because the button is then never added.
        detailsButton!!.setOnClick { onClickFun() }
    }


    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)

        // Each caption is centred horizontally at 60% of the bar image width right of x and keeps
        // its current vertical centre.
        caption1.setPosition(x + bar.image.width * 0.6f, caption1.getY(Align.center), Align.center)
        caption2.setPosition(x + bar.image.width * 0.6f, caption2.getY(Align.center), Align.center)
    }


    fun setup(sliderX: Float, sliderY: Float, sliderXShift: Float, sliderDelay: Float, detailsButton: Boolean = true, delay: Float) {
        if (detailsButton)
            addDetailsButton()

        slider = addModifier(Slider())


        slider.setup(sliderX, sliderY, sliderXShift, 0f)
        slider.delay = delay


        caption1.setFontScale(0.7f)

    }


    fun updateStatus(lockedInChest: Boolean) {
        if (lockedInChest) {
            caption1.setTextAndSize("TREASURE CHEST")
            caption2.setTextAndSize("not discovered")
            if (detailsButton != null) detailsButton!!.setVisible(false)
        } else {
            caption1.setTextAndSize("TREASURE CHEST")
            caption2.setTextAndSize("opened")
            if (detailsButton != null) detailsButton!!.setVisible(true)
        }
    }


}
