/*
 * Frame-driven count-up timer: update adds Gdx deltaTime to timePassed and clamps it at duration,
 * and on the following update clears isActive, sets justStopped for that one call and fires
 * onStopped. progress is the elapsed fraction, optionally shaped by an Interpolation.
 */
package com.talradex.moss.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Interpolation

class Timer {

    /**
     * Set by set and restart so that the first update after them adds no time and keeps timePassed
     * at 0.
     */
    private var init: Boolean = true
    var duration: Float = 0f
    var isActive: Boolean = false
        private set
    var justStopped: Boolean = false
    var newLoop: Boolean = false
    var timePassed: Float = 0f
        private set
    var interpolation: Interpolation? = null
    var onStarted: (() -> Unit)? = null
    var onStopped: (() -> Unit)? = null

    val progress: Float
        get() {
            return interpolation?.apply(timePassed / duration) ?: (timePassed / duration)
        }

    val timeLeft: Float
        get() {
            return duration - timePassed
        }

    fun loopUpdate(): Timer {
        if (update().justStopped) {
            restart(duration, interpolation)
        }
        return this@Timer
    }

    fun restart() {
        restart(duration, interpolation)
    }

    fun restart(duration: Float) {
        restart(duration, interpolation)
    }

    fun restart(duration: Float, interpolation: Interpolation?) {
        this.duration = duration
        this.interpolation = interpolation
        init = true
        isActive = true
        // onStarted runs before timePassed is reset, so it still sees the old value.
        onStarted?.invoke()
        timePassed = 0f
    }

    fun restart(interpolation: Interpolation) {
        restart(duration, interpolation)
    }

    fun set(duration: Float, autoStart: Boolean = true, interpolation: Interpolation? = null): Timer {
        this.duration = duration
        this.timePassed = 0f
        this.isActive = autoStart
        this.init = true
        this.interpolation = interpolation
        return this
    }

    // time == -1f  - to finish right away
    fun speedUpTime(time: Float = -1f) {
        // With the default -1 a full duration is added; an active timer updated without loop then
        // stops within two updates.
        timePassed += if (time == -1f) duration else time
    }

    fun update(loop: Boolean = false): Timer {
        justStopped = false
        newLoop = false

        if (!isActive) return this

        if (timePassed == duration) {
            justStopped = true
            isActive = false
            onStopped?.invoke()
        }

        if (isActive) {
            if (init) {
                init = false
            } else {
                timePassed += Gdx.graphics.deltaTime
            }

            // E.g. duration 1 and frames of 0.4 give 0, 0.4, 0.8, then 1.2 clamps to 1 and the
            // next update stops; with loop it becomes 0.2 and sets newLoop.
            if (timePassed >= duration) {
                if (loop) {
                    timePassed -= duration
                    newLoop = true
                } else {
                    timePassed = duration
                }
            }
        }
        return this
    }
}
