/*
 * Shows a random localized hint in a Message. At construction it reads keys GAMEHINT_1, GAMEHINT_2
 * and so on until the first missing key. A hint tagged MINLVL[level-mission] is kept only when the
 * scene's progress has reached that point.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.utils.Utils
import java.util.MissingResourceException

class HintMessage(hudLayer: GameHUD) : Message(hudLayer) {

    private var disabled = false
    private val hints = Array<String>()
    var hintNo = 1

    init {
        // A gap in the numbering ends the scan, so later keys are never read; hintNo ends one past
        // the last key found.
        while (true) {
            try {
                val s = GP.i18n["GAMEHINT_$hintNo"]
                hintNo++
                if (testMinLvl(s)) hints.add(s)
            } catch (e: MissingResourceException) {
                break
            }
        }
    }

    private fun testMinLvl(hint: String): Boolean {
        Regex("(?<=MINLVL\\[)(.*)(?=])").find(hint)?.value?.let { s ->
            val level = (hudLayer.hud.scene.params as MissionSceneParams).level
            val mission = hudLayer.hud.scene.params.mission

            // With "MINLVL[2-3]", sLvl is 2 and sMiss is 3: level 2 mission 3 keeps the hint,
            // level 2 mission 2 drops it, and level 3 mission 1 keeps it.
            val sLvl = s.split("-")[0].toInt()
            val sMiss = s.split("-")[1].toInt()

            return level > sLvl ||
                    level == sLvl && mission >= sMiss

        }
        return true

    }

    fun disableHints() {
        disabled = true
    }

    fun displayHint() {
        if (disabled) return
        // Only the text before the first '|' is shown.
        show(hints[Utils.randomInRange(0, hints.size - 1)].split('|')[0], true, true)
    }
}
