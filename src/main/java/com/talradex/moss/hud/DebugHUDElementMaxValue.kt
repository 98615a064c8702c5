package com.talradex.moss.hud

/**
 * Tracks the highest recent value, starting from the inherited default of zero.
 */
class DebugHUDElementMaxValue(caption: String, getValue: () -> Float, precision: Int = 0) : DebugHUDElementExtremeValue(caption, getValue, precision) {

    override fun compareFun(v1: Float, v2: Float): Float = Math.max(v1, v2)

}
