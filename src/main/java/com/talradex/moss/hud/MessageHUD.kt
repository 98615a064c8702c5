/*
 * A HUD layer that holds one Message, which subclasses may override.
 */
package com.talradex.moss.hud

open class MessageHUD(hud: HUD, active: Boolean = true) : HUDLayer(hud, active) {
    open val message = Message(this)
}
