/*
 * Base debug entry that accumulates frame time in `t` so subclasses can throttle their refreshes.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx

abstract class DebugHUDElement {
    protected var t = 0f
    protected val refreshFreq = 0.5f

    abstract fun getText(): String

    open fun update() {
        t += Gdx.graphics.deltaTime
    }

}
