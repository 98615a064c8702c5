package com.talradex.moss.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.utils.BufferUtils
import com.badlogic.gdx.utils.ScreenUtils

/**
 * Saves what is being drawn as "screenshots/<name>-<time>-<n>.png" in the local files. The
 * "OnKey" variants save only in the frame F12 is pressed, so one press saves every frame buffer
 * and the screen of that frame.
 */
object ScreenshotFactory {
    private var count = 0

    /** Must be called while frameBuffer is bound. */
    fun saveScreenshotOnKey(frameBuffer: FrameBuffer, name: String) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.F12)) saveScreenshot(frameBuffer.width, frameBuffer.height, name)
    }

    fun saveScreenshotOnKey(name: String) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.F12)) saveScreenshot(Gdx.graphics.backBufferWidth, Gdx.graphics.backBufferHeight, name)
    }

    /** Reads the bound frame buffer from its lower left corner, top row first. */
    fun saveScreenshot(width: Int, height: Int, name: String) {
        val pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true)
        val pixmap = Pixmap(width, height, Pixmap.Format.RGBA8888)
        BufferUtils.copy(pixels, 0, pixmap.pixels, pixels.size)
        val file = Gdx.files.local("screenshots/$name-${System.currentTimeMillis()}-${count++}.png")
        PixmapIO.writePNG(file, pixmap)
        pixmap.dispose()
        Logger.debug("Screenshot saved: ${file.path()}")
    }
}
