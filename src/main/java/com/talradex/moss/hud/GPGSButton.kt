/*
 * Base for the Google Play Games buttons. On each new loop of its timer it enables the icon only
 * if Google services exist and report signed in, and disables it otherwise. Subclasses reach the
 * services through gpgs in their click handlers.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.GoogleServicesInterface
import com.talradex.moss.utils.Timer

open class GPGSButton(hudLayer: HUDLayer, icon: String) : BoolIcon(hudLayer, icon, "hex color") {
    private val timer = Timer().set(1f, true)

    override fun update() {
        super.update()
        if (timer.update(true).newLoop) {
            gpgs?.let {
                this.enabled = it.isSignedIn()
            } ?: kotlin.run { this.enabled = false }
        }
    }

    protected val gpgs: GoogleServicesInterface?
        get() {
            return GP.game.googleServices
        }
}
