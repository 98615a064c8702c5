/*
 * Puts a pause icon in the top-left corner and wires it to a three-button abort popup. Tapping the
 * icon pauses the scene and opens the popup. Button 1 loads the worlds menu, button 2 resumes, and
 * button 3 reloads the current scene with its own params.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.SceneParams
import com.talradex.moss.events.LoadSceneEvent

class FinalMissionHUD(hud: HUD, active: Boolean = true)
    : MessageHUD(hud, active) {
    private val pause: IconWithBG
    private val yesNoDialog: ButtonsPopup

    init {
        pause = IconWithBG(this, "pause", "hex color")
        val txtPopup = GP.i18n.get("ABORT_MISSION")
        yesNoDialog = ButtonsPopup(this, txtPopup, "right arrow icon", "x", "restart icon")

        // The icon is inset by 0.7 of its own width from both the left edge and the top edge
        // (heightPx minus the inset).
        pause.setPosition(
                pause.image.width * 0.7f,
                GP.heightPx - pause.image.width * 0.7f)
        pause.setOnClick {
            hud.scene.paused = true
            yesNoDialog.show()
        }
        yesNoDialog.onButton1 = {
            GP.game.eventsManager.emit(LoadSceneEvent(GP.worldsMenuSceneParams))
        }
        // mirror the first button's arrow icon horizontally around its center
        yesNoDialog.button1.icon.setOrigin(Align.center)
        yesNoDialog.button1.icon.setScale(-1f, 1f)
        // Only this button clears paused; buttons 1 and 3 leave it set and hand control to a newly
        // loaded scene.
        yesNoDialog.onButton2 = {
            hud.scene.paused = false
        }
        yesNoDialog.onButton3 = {
            GP.game.eventsManager.emit(LoadSceneEvent(hud.scene.params as SceneParams))
        }
    }
}
