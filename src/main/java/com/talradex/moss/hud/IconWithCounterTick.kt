/*
 * Counter icon that can show a tick badge in the counter's place. With tickEnabled set, the
 * counter stays hidden and the tick shows only when the last count was positive. Otherwise the
 * counter shows. counterTickVisible gates both badges.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align

class IconWithCounterTick(hudLayer: HUDLayer, iconTexture: String) : IconWithCounter(hudLayer, iconTexture) {

    val tick = IconWithBG(hudLayer, "tick", "mini hex")
    private var tickOn = false

    /**
     * Counter shows when visible and not tickEnabled; tick shows when visible, tickEnabled and
     * tickOn.
     */
    var counterTickVisible: Boolean = false
    set(value) {
        field = value
        counter.setVisible(value && !tickEnabled)
        tick.setVisible(value && tickEnabled && tickOn)
    }

    init {
        tick.icon.apply {
            setOrigin(Align.center)
            setScale(0.45f)
        }

    }

    var tickEnabled = false
        set(value) {
            field = value
            // Reapplies the rule above for the new mode.
            counterTickVisible = counterTickVisible
        }

    override fun setAlpha(value: Float) {
        super.setAlpha(value)
        tick.image.color.a = value
        tick.icon.color.a = value
    }

    override fun setCount(value: Int) {
        super.setCount(value)
        // The visibility rule is not re-run here, so a new count only affects the tick on the next
        // assignment of counterTickVisible or tickEnabled.
        tickOn = value > 0
    }

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        tick.setPosition(x + image.width * 0.3f, y - image.width * 0.4f)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        // Overrides the counter visibility set by the superclass so the tick rule decides which
        // badge appears.
        counterTickVisible = visible
    }
}
