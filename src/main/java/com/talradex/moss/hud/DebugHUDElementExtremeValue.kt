package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.talradex.moss.utils.Utils

abstract class DebugHUDElementExtremeValue(val caption: String, val getValue: () -> Float, val precision: Int = 0) : DebugHUDElement() {

    var extremeValue = 0f
    var extremeValueDefault = 0f

    var extremeValueAge = 0f
    var extremeValueFreq = 2f


    protected abstract fun compareFun(v1: Float, v2: Float): Float

    var txt = ""

    override fun getText(): String {
        // update text
        if (t > refreshFreq) {
            // Shows "caption: current/extreme", refreshed at most every 0.5 s.
            txt = caption + ": " + Utils.f(getValue(), precision) + "/" + Utils.f(extremeValue, precision)
            t = 0f
        }

        // reset the extreme value periodically
        if (extremeValueAge > extremeValueFreq) {
            extremeValue = extremeValueDefault
            extremeValueAge = 0f
        }

        return txt
    }

    override fun update() {
        super.update()

        extremeValueAge += Gdx.graphics.deltaTime

        // Every update folds the current value into the extreme. extremeValueAge restarts whenever the extreme
        // moves, so the reset to the default only happens after 2 s without a new extreme.
        val newExtreme = compareFun(getValue(), extremeValue)
        if (newExtreme != extremeValue) extremeValueAge = 0f
        extremeValue = newExtreme

    }

}
