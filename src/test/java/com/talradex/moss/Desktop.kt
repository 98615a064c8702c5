package com.talradex.moss

import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration

/**
 * Runs a listener in the desktop backend (under Xvfb) and calls [frame] after each of its frames
 * with the frame number; the run ends when [frame] returns false or after [maxFrames].
 */
fun runDesktop(listener: ApplicationListener, maxFrames: Int = 3000, frame: (Int) -> Boolean) {
    var n = 0
    var failure: Throwable? = null
    val wrapper = object : ApplicationListener by listener {
        override fun render() {
            listener.render()
            try {
                if (!frame(++n) || n >= maxFrames) Gdx.app.exit()
            } catch (t: Throwable) {
                failure = t
                Gdx.app.exit()
            }
        }
    }
    Lwjgl3Application(wrapper, Lwjgl3ApplicationConfiguration().apply {
        setWindowedMode(1280, 720)
        disableAudio(true)
        setForegroundFPS(60)
    })
    failure?.let { throw it }
}
