/*
 * Turns a back or backspace key press into a BackButtonPressedEvent on the game's event manager,
 * and hands all other keys to the libGDX default.
 */
package com.talradex.moss

import com.badlogic.gdx.Input
import com.talradex.moss.events.BackButtonPressedEvent

class InputAdapter: com.badlogic.gdx.InputAdapter() {
    override fun keyDown(keycode: Int): Boolean {
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.BACKSPACE) {
        	GP.game.eventsManager.emit(BackButtonPressedEvent())

            // Reports the key as not handled, so other input processors may still receive it.
            return false
        }

        return super.keyDown(keycode)
    }
}
