/*
 * Adds a small propeller image to a data bar and hides it on `deactivate`. On each `setPosition`
 * it places the propeller right of the icon and slightly below y, with the fourth caption just to
 * its right.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align

open class DataBarWithPropeller(hudLayer: HUDLayer, iconTexture: String, hintOnLeftSide: Boolean = false) : DataBar(hudLayer, iconTexture, hintOnLeftSide) {

    val propeller = Image(hudLayer, "mini propeller")


    override fun deactivate() {
        super.deactivate()
        propeller.isVisible = false
    }


    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)

        val w = bar.image.width
        val h = bar.image.height

        val propellerX: Float = icon.x + icon.width + (w / 2f) * 0.88f
        val propellerY: Float = y - h * 0.18f
        propeller.setPosition(propellerX + w * 0.15f, propellerY, Align.left)
        caption4.setPosition(propeller.x + propeller.width * 1.25f, propellerY, Align.left)
    }


}
