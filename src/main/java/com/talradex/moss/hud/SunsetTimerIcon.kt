/*
 * Shows a sunset timer as a sun image rotating over an arc and horizon, all centred on one fixed
 * point. Each update turns the sun by the timer's progress. With ten or fewer units left it loops
 * a ticking sound once and blinks the sun, and the timer's time-passed callback stops the sound.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.gameobjects.SunsetTimer

class SunsetTimerIcon(
        gameHUD: GameHUD,
        private val sunsetTimer: SunsetTimer
) : HUDLayer.Element(gameHUD) {
    private var finalCounting = false
    private val arc = Image(gameHUD, "sun movement - arc")
    private val sun = Image(gameHUD, "sun movement - sun")
    private val horizon = Image(gameHUD, "sun movement - horizon")

    private val maxAngle = 147f
    /**
     * Shared centre for all three images, measured from the screen width so the icon keeps its
     * distance from the right edge.
     */
    private val x: Float = GP.widthPx - arc.width * 1.6f

    private val sound: Sound = gameHUD.hud.scene.audio.get("fs-485405-ticking.ogg")

    init {
        arc.setPosition(x, gameHUD.rightIconsYPos, Align.center)
        arc.setColor(1f, 1f, 1f, 0.5f)

        sun.setPosition(x, gameHUD.rightIconsYPos, Align.center)
        sun.setOrigin(Align.center)
        sun.alphaFader.setupFading(
                0f,
                1f,
                true,
                2f
        )

        horizon.setPosition(x, gameHUD.rightIconsYPos, Align.center)
        horizon.setColor(1f, 1f, 1f, 1f)

        sunsetTimer.onTimePassed = {
            sound.stop()
        }
    }

    /**
     * Left empty so the layout cannot move the icon from its fixed spot.
     */
    override fun setPosition(x: Float, y: Float) {}

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        arc.setVisible(visible)
        sun.setVisible(visible)
        horizon.setVisible(visible)
    }

    override fun update() {
        // For example, progress 0.5 gives -73.5 degrees and progress 1 gives the full -147.
        sun.setRotation(-maxAngle * sunsetTimer.progress)
        if (sunsetTimer.timeLeft <= 10) {
            // The flag is never reset, so the loop starts only once.
            if (!finalCounting) {
                finalCounting = true
                hudLayer.hud.scene.audio.loop(sound)
            }

            if (sun.alphaFader.isFadedIn)
                sun.alphaFader.fadeOut()
            if (sun.alphaFader.isFadedOut)
                sun.alphaFader.fadeIn()
        }
    }

}
