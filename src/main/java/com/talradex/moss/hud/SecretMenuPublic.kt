/*
 * Defines a secret menu with a one-digit code and a single item that toggles the debug HUD layer
 * and mirrors its state into GP.dbgHUD.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP

class SecretMenuPublic(name: String, hudLayer: SecretMenuHUD) : SecretMenu(name, hudLayer) {
    override val code = intArrayOf(9)
    init {
        addMenuItem("debug HUD") {
            val hud = hudLayer.hud.findLayer(DebugHUD::class.java)
            if (hud.isActive)
                hud.deactivate()
            else
                hud.activate()

            GP.dbgHUD = hud.isActive
        }
    }
}
