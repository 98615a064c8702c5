package com.talradex.moss.hud

/**
 * Tracks the lowest recent value from a default of 100, so readings above 100 never show as the
 * minimum.
 */
class DebugHUDElementMinValue(caption: String, getValue: () -> Float, precision: Int = 0) : DebugHUDElementExtremeValue(caption, getValue, precision) {

    init {
        this.extremeValueDefault = 100f
        this.extremeValue = extremeValueDefault
    }

    override fun compareFun(v1: Float, v2: Float): Float = Math.min(v1, v2)


}
