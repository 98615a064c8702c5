/*
 * Turns groups of quick taps in the top-right corner of the screen into secret codes and emits an
 * event that opens the matching secret menu. MultiTap counts taps that come less than half a
 * second apart and reports each finished group's count exactly once. update() then checks that
 * count against the next digit of a candidate code picked by the first group. Progress resets if
 * no group arrives within two seconds. Both classes add Gdx.graphics.deltaTime to their timers, so
 * update() must run once per frame. On desktop, numpad 0 opens the developer menu directly.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.talradex.moss.events.SecretMenuActivatedEvent
import com.talradex.moss.hud.SecretMenuDev
import com.talradex.moss.utils.Logger
import com.talradex.moss.utils.Utils

class SecretMenuDetector {
    var codeDigitNo: Int = 0
    var timeSinceLastGroup: Float = 0f
    var menuData: GP.Companion.SecretMenuData? = null

    private val resetInterval: Float = 2f
    private val multiTap: MultiTap = MultiTap()

    fun update() {
        val tappedCount: Int = multiTap.update()

        run {  // desktop shortcut opening the developer secret menu
            if (!Utils.desktop) return@run
            if (!Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_0)) return@run
            Logger.debug("S-CODE code OK [DESKTOP]")
            GP.game.eventsManager.emit(SecretMenuActivatedEvent(SecretMenuDev::class))
        }

        if (tappedCount > 0) {
            // A candidate is chosen only on the first digit; if several menus share a first digit,
            // the last one in GP.secretMenus wins.
            if (codeDigitNo == 0) for (secretMenuData: GP.Companion.SecretMenuData in GP.secretMenus)
                if (tappedCount == secretMenuData.code[0]) menuData = secretMenuData
            var secretMenuData: GP.Companion.SecretMenuData? = menuData
            if (secretMenuData != null) {
                // A wrong count neither advances nor clears progress, it only restarts the
                // two-second window: for code [3,2], groups 3, 5, 2 still complete it.
                if (tappedCount == secretMenuData.code[codeDigitNo]) {
                    Logger.debug("S-CODE [no. " + secretMenuData.name + "] " + tappedCount + " ")
                    if (codeDigitNo == secretMenuData.code.lastIndex) {
                        Logger.debug("S-CODE [no. " + secretMenuData.name + "] code OK")
                        GP.game.eventsManager.emit(SecretMenuActivatedEvent(secretMenuData.clazz))
                        // codeDigitNo still increments past the last index with menuData null, so
                        // later groups are ignored until the reset below.
                        menuData = null
                    }
                    codeDigitNo++
                }
            }
            timeSinceLastGroup = 0f
        }

        // Example: after a matched group, about two seconds of frames with no new group return
        // codeDigitNo to 0, and the next group picks a fresh candidate.
        if (timeSinceLastGroup >= resetInterval && codeDigitNo > 0) {
            Logger.debug("S-CODE reset")
            menuData = null
            codeDigitNo = 0
            timeSinceLastGroup = 0f
        }

        timeSinceLastGroup += Gdx.graphics.deltaTime
    }

    private class MultiTap {
        private val touchAreaWidth: Float
        private val interval: Float
        var counter = 0
        var timeSinceLastTap: Float = 0f

        init {
            touchAreaWidth = GP.widthPx * 0.05f
            interval = 0.5f
        }

        fun update(): Int {
            if (Gdx.input.justTouched()
                && Gdx.input.x >= GP.widthPx - touchAreaWidth
                && Gdx.input.y <= touchAreaWidth)
            {
                // A tap within 0.5 s of the previous one extends the group; a later tap starts a
                // new group at 1.
                if (timeSinceLastTap < interval) counter++ else counter = 1
                timeSinceLastTap = 0f
            }

            // a finished tap sequence reports its tap count once
            val tapCount: Int
            // Example: three taps 0.2 s apart return 3 on the first frame more than 0.5 s after
            // the third tap, and 0 on every other frame.
            if (counter > 0 && timeSinceLastTap > interval) {
                tapCount = counter
                counter = 0
            } else {
                tapCount = 0
            }
            timeSinceLastTap += Gdx.graphics.deltaTime
            return tapCount
        }
    }
}
