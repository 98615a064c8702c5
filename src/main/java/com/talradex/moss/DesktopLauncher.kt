/*
 * Starts the desktop backend in a 1280×720 window titled "Moss" with the listener the first
 * command-line argument names; no argument, or a name not listed, runs the game itself.
 */
package com.talradex.moss

import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.talradex.moss.samples.TerrainFromHeightmapSample
import com.talradex.moss.samples.TerrainFromOBJSample

/**
 * Desktop start: the game, or the test bed or a sample named by the first argument.
 */
object DesktopLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        Lwjgl3Application(listener(args.firstOrNull()), Lwjgl3ApplicationConfiguration().apply {
            setTitle("Moss")
            setWindowedMode(1280, 720)
        })
    }

    /**
     * Only the game branch assigns GP.game, so while a test bed or sample runs GP.game stays
     * unset, and reading it throws.
     */
    fun listener(name: String?): ApplicationListener = when (name) {
        "GameTest" -> GameTest()
        "TerrainFromHeightmapSample" -> TerrainFromHeightmapSample()
        "TerrainFromOBJSample" -> TerrainFromOBJSample()
        else -> Game().also { GP.game = it }
    }
}
