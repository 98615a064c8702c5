package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.events.LoadSceneEvent
import com.talradex.moss.utils.Timer

class GameLoadingHUD(hud: HUD, active: Boolean = true) : HUDLayer(hud, active) {
    private val image = Image(this, "talradex logo XL")
    private val tapToSkip = Label(this, null, "T A P   T O   S K I P")
    private val backgroundPoster = Image(this, "flying blimp - poster")
    private val copyright = Label(this, null, "(c) 2022 Northwind Studio")

    private val fontScale = 1f
    private val phaseTimer = Timer().set(3f, false)
    /**
     * Stays 0 until `setupPhases` sets it to 1.
     */
    private var phase = 0

    init {
        hud.scene.openCloseManager.disableImageOnLoad()
        val centerX = GP.widthPx / 2f
        val textY = GP.heightPx * 0.05f
        image.setPosition(GP.widthPx / 2f, GP.heightPx / 2f, Align.center)
        image.alphaFader.setupFading(0f, 1f, false, 0.5f, 1f, false)
        tapToSkip.setFontScale(fontScale)
        tapToSkip.style.fontColor = Color.GRAY
        tapToSkip.setPosition(centerX, textY, Align.center)
        tapToSkip.alphaFader.setupFading(0f, 1f, false, 1.5f, 2f, true)
        // Sizing must happen before the centred `setPosition`, because the centre alignment
        // depends on the final size.
        fillImageWithPoster(backgroundPoster)
        backgroundPoster.setPosition(GP.widthPx / 2f, GP.heightPx / 2f, Align.center)
        backgroundPoster.alphaFader.setupFading(0f, 1f, false, 0.5f, 1f, false)
        copyright.setFontScale(fontScale)
        copyright.style.fontColor = Color.DARK_GRAY
        copyright.setPosition(10f, textY, Align.left)
        copyright.alphaFader.setupFading(0f, 1f, false, 0.25f, 2f, true)
        setupPhases()
    }

    /**
     * Scales the image to cover the whole screen while keeping its aspect ratio. For a 1920x1080
     * screen (ratio 1.78) and a square image (ratio 1), the first branch sets 1920x1920, so the
     * image overflows vertically and is cropped evenly by the centred placement.
     */
    private fun fillImageWithPoster(image: Image) {
        val screenRatio = GP.widthPx / GP.heightPx.toFloat()
        val imageRatio = image.width / image.height.toFloat()
        if (screenRatio >= imageRatio) {
            image.setSize(GP.widthPx.toFloat(), GP.widthPx / imageRatio)
        } else {
            image.setSize(GP.heightPx * imageRatio, GP.heightPx.toFloat())
        }
    }

    private fun setupPhases() {
        // Each time the timer stops, the current phase performs its fades, restarts the timer and
        // advances `phase`.
        phaseTimer.onStopped = {
            when (phase) {
                1 -> {
                    image.alphaFader.fadeOut()
                    tapToSkip.alphaFader.fadeOut()
                    backgroundPoster.alphaFader.fadeIn()
                    copyright.alphaFader.fadeIn()
                    phaseTimer.restart(3f)
                    phase++
                }
                2 -> {
                    backgroundPoster.alphaFader.fadeOut()
                    copyright.alphaFader.fadeOut()
                    phaseTimer.restart(3f)
                    phase++
                }
                // Phase 3 does not increment, so it is terminal and only emits the scene load.
                3 -> {
                    GP.game.eventsManager.emit(LoadSceneEvent(GP.mainMenuSceneParams))
                }
            }
        }

        // `phase` is set before the timer starts, so the first stop lands in branch 1.
        phase = 1
        phaseTimer.restart(3f)
        image.alphaFader.fadeIn()
        tapToSkip.alphaFader.fadeIn()
    }

    override fun update() {
        super.update()
        phaseTimer.update()
        if (Gdx.input.justTouched()) {
            // Sets the fade-out speed on all four elements, whichever of them are currently
            // visible.
            image.alphaFader.fadeOutSpeed = 0.5f
            tapToSkip.alphaFader.fadeOutSpeed = 0.5f
            backgroundPoster.alphaFader.fadeOutSpeed = 0.5f
            copyright.alphaFader.fadeOutSpeed = 0.5f
            // Jumping to phase 3 means the next timer stop, 0.5 seconds later, loads the main
            // menu; a further touch restarts that half-second wait.
            phase = 3
            phaseTimer.restart(0.5f)
        }
    }

}
