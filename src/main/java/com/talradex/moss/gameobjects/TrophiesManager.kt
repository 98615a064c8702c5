/*
 * Creates one detector for every trophy class registered in GP.trophies, then forwards
 * post-construction setup and per-frame updates to each. The companion enabled flag is shared by
 * all managers. Creating a manager resets it to true.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.MissionScene

class TrophiesManager(scene: MissionScene):BasicObject("TrophiesDetector", scene) {
    private val trophies = Array<Trophy>()

    init {
        enabled = true
        GP.trophies.forEach {
            // Each trophy class's first constructor is called with the mission scene as its only
            // argument.
            registerTrophyDetector(it.key.constructors.first().call(scene))
        }
    }

    private fun registerTrophyDetector(trophyDetector: Trophy) {
        trophies.add(trophyDetector)
    }

    override fun onAfterSceneConstruction() {
        trophies.forEach {
            it.onAfterSceneConstruction()
        }
    }

    override fun update() {
        if (!enabled) {
            return
        }
        trophies.forEach {
            it.update()
        }
    }

    companion object {
        var enabled = true
    }
}
