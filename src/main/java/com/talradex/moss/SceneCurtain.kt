/*
 * Draws a full-screen black overlay with a centred title image on a HUD layer, used to cover and
 * uncover the screen. show fades both in and hide fades both out; each first raises them above the
 * layer's other actors and records the current frame id.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.utils.Align
import com.talradex.moss.hud.HUD
import com.talradex.moss.hud.HUDLayer
import com.talradex.moss.hud.Image

class SceneCurtain(hud: HUD, fadeInDuration: Float, fadeOutDuration: Float)
    : HUDLayer(hud) {
    private var enabled = false
    private var frameId = 0L

    /**
     * The background is opaque black at full screen size and takes no touches.
     */
    private val bg = Image(this, Color(0f, 0f, 0f, 1f))
    val image = Image(this, "flying blimp - title")

    init {
        bg.width = GP.widthPx
        bg.height = GP.heightPx
        bg.touchable = Touchable.disabled
        bg.alphaFader.setupFading2(0f, 1f, true, fadeInDuration, fadeOutDuration, true)

        image.setPosition(GP.widthPx / 2, GP.heightPx / 2, Align.center)
        image.setOrigin(Align.center)
        // The image fades out in 0.4 of the fade-out time, for example 0.2 s when 0.5 s is passed,
        // so it disappears before the background does.
        image.alphaFader.setupFading2(0f, 1f, true, fadeInDuration, fadeOutDuration * 0.4f, true)
    }

    fun hide() {
        bringToFront(bg)
        bringToFront(image)
        bg.alphaFader.fadeOut()
        image.alphaFader.fadeOut()
        frameId = Gdx.graphics.frameId
        enabled = true
    }

    fun show() {
        bringToFront(bg)
        bringToFront(image)
        bg.alphaFader.fadeIn()
        image.alphaFader.fadeIn()
        frameId = Gdx.graphics.frameId
        enabled = true
    }

    override fun update() {
        if (bg.alphaFader.isFading) {
            if (Gdx.graphics.frameId - frameId < 2) return
        }
    }
}
