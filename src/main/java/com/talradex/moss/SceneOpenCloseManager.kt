/*
 * Tracks a curtain transition from a fixed 0.5 s timer. curtainDown and curtainUp restart the
 * timer, set a fading state and drive the curtain. update turns FADING_OUT into CLOSED or
 * FADING_IN into OPENED when the timer stops. setupHUD must run before the other calls, since the
 * curtain is created there.
 */
package com.talradex.moss

import com.talradex.moss.hud.HUD
import com.talradex.moss.utils.Timer

/**
 * This class handles scene open/close procedure
 */
class SceneOpenCloseManager(val scene: BasicScene) {
    enum class Status {
        /**
         * Scene curtain is opened
         */
        OPENED,
        /**
         * Scene curtain is closing
         */
        FADING_OUT,
        /**
         * Scene curtain is opening
         */
        FADING_IN,
        /**
         * Scene curtain is closed
         */
        CLOSED
    }

    private lateinit var curtain: SceneCurtain

    var status = Status.CLOSED

    private val duration = 0.5f

    private val timer = Timer().set(duration, false)

    fun curtainDown() {
        timer.restart()
        status = Status.FADING_OUT
        curtain.show()
        // Music is stopped using the same duration as the curtain fade.
        scene.audio.stopMusic(duration)
    }

    fun curtainUp() {
        timer.restart()
        status = Status.FADING_IN
        curtain.hide()
    }

    fun disableImageOnLoad() {
        curtain.image.isVisible = false
    }

    fun setupHUD(hud: HUD) {
        curtain = SceneCurtain(hud, duration, duration)
    }

    fun update() {
        // If the timer stops while the status is OPENED or CLOSED, this throws.
        if (timer.update().justStopped) {
            status = when (status) {
                Status.FADING_IN -> Status.OPENED
                Status.FADING_OUT -> Status.CLOSED
                else -> throw MossException("Unexpected logic state (945617)")
            }
        }
    }
}
