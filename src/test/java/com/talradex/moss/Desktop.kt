package com.talradex.moss

import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter
import java.io.File

/**
 * Runs a listener in the desktop backend (under Xvfb) and calls [frame] once a frame, before the
 * listener renders, with the frame number; the run ends when [frame] returns false or after
 * [maxFrames]. The listener itself is what the backend runs.
 */
fun runDesktop(listener: ApplicationListener, maxFrames: Int = 3000, prefsDir: File? = null, frame: (Int) -> Boolean) {
    var n = 0
    var failure: Throwable? = null
    val tick = object : Runnable {
        override fun run() {
            try {
                if (!frame(++n) || n >= maxFrames) return Gdx.app.exit()
            } catch (t: Throwable) {
                failure = t
                return Gdx.app.exit()
            }
            Gdx.app.postRunnable(this)
        }
    }
    Lwjgl3Application(listener, Lwjgl3ApplicationConfiguration().apply {
        setWindowListener(object : Lwjgl3WindowAdapter() {
            override fun created(window: Lwjgl3Window) = window.postRunnable(tick)
        })
        setWindowedMode(1280, 720)
        disableAudio(true)
        setForegroundFPS(60)
        prefsDir?.let { setPreferencesConfig(it.absolutePath, Files.FileType.Absolute) }
    })
    failure?.let { throw it }
}
