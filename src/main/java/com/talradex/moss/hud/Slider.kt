/*
 * Moves a HUD element between a visible position and that position plus a shift, animating with
 * timers that update() advances. hide() and show() only set the status and restart both timers.
 * Each update() then waits out the delay timer before applying the animation progress through
 * updatePosition. A finished hide can chain straight into showing, and a showing slide can end
 * with a camera shake and a particle burst.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.talradex.moss.GP
import com.talradex.moss.utils.Timer

// Slides objects to/from a target position
class Slider : HUDModifier() {
    override var enabled: Boolean = true
    private var burst: ParticleEffect2D? = null
    private lateinit var burstPosition: Vector2
    /**
     * Writes through to the delay timer, so the value takes effect from the next hide() or show(),
     * both of which restart it.
     */
    var delay: Float = 0f
        set(value) {
            delayTimer.duration = value
            field = value
        }
    var onArrived: (() -> Unit)? = null
    var onPositionUpdate: ((Vector2) -> Unit)? = null
    var onShow: (() -> Unit)? = null

    private enum class Status {VISIBLE, HIDING, HIDDEN, SHOWING}

    private var showAutomatically = false
    private var status = Status.HIDDEN // initially hidden
    val elementPosition = Vector2()
    private var position = Vector2() //  position at which the element is visible
    private var shift = Vector2() // the shift that the icon makes when it is hidden
    private val animTimer = Timer().set(0.5f, false)

    private val delayTimer = Timer().set(0f, false)
    var showingInterpolation: Interpolation = Interpolation.circleOut
    var hidingInterpolation: Interpolation = Interpolation.swingIn

    /**
     * Progress 0 puts the element at position and 1 at position plus shift; with position (100,
     * 50), shift (0, 30) and progress 0.5 the element goes to (100, 65).
     */
    private fun updatePosition(progress: Float) {
        elementPosition.set(position.x + shift.x * progress, position.y + shift.y * progress)
        onPositionUpdate?.invoke(elementPosition)
        element.setPosition(elementPosition)
    }

    fun addBurstEffect() = addBurstEffect(position.x, position.y)
    fun addBurstEffect(x: Float) = addBurstEffect(x, position.y)
    /**
     * burstPosition is set only here, together with burst, so update reads it only once burst is
     * non-null.
     */
    fun addBurstEffect(x: Float, y: Float) {
        burst = ParticleEffect2D(element.hudLayer, "Burst.2D.pfx")
        burstPosition = Vector2(x, y)
    }

    fun debugStatus(): String {
        return when (status) {
            Status.HIDDEN -> "H-EN"
            Status.VISIBLE -> "V"
            Status.HIDING -> "H-ING"
            Status.SHOWING -> "S-ING"
        }
    }

    fun hide() {
        if (status == Status.HIDDEN) return
        status = Status.HIDING
        animTimer.restart(hidingInterpolation)
        delayTimer.restart()
    }

    /**
     * The flag is read and cleared only when a hide slide finishes, which then goes straight into
     * showing. A slider that is already hidden just shows.
     */
    fun hideAndShow() {
        hide()
        if (status == Status.HIDDEN) show() else showAutomatically = true
    }

    fun hideImmediately() {
        status = Status.HIDDEN
        updatePosition(progress = 1f)
    }

    fun hideOrShow(show: Boolean) {
        if (show) show() else hide()
    }

    val isHidden: Boolean get() = status == Status.HIDDEN
    val isVisible: Boolean get() = status == Status.VISIBLE

    fun setup(x: Float, y: Float): Slider {
        // Keeps the current shift and passes the delay property, which resets the delay timer to
        // that property after a five-argument setup that changed only the timer.
        return setup(x, y, shift.x, shift.y, delay)
    }

    fun setup(x: Float, y: Float, xShift: Float, yShift: Float, delay: Float = 0f): Slider {
        position.set(x, y)
        shift.set(xShift, yShift)
        status = Status.HIDDEN
        delayTimer.duration = delay
        updatePosition(progress = 1f)
        return this
    }

    fun setup(position: Vector2): Slider {
        return setup(position.x, position.y)
    }

    fun show() {
        show(onShow)
    }

    /**
     * Replaces onShow with the given callback; show() passes the current one, so it is kept.
     */
    fun show(onShowFun: (() -> Unit)?) {
        onShow = onShowFun
        status = Status.SHOWING
        animTimer.restart(showingInterpolation)
        delayTimer.restart()
    }

    override fun update() {
        // While the delay timer runs, neither the hiding nor the showing animation advances.
        if (delayTimer.update().isActive) return
        if (status == Status.HIDING) {
            updatePosition(animTimer.update().progress)
            if (!animTimer.isActive) {
                // No else separates this branch from the showing branch below, so an automatic
                // show starts moving in the same update.
                status = if (showAutomatically) Status.SHOWING else Status.HIDDEN
                showAutomatically = false
                animTimer.restart(showingInterpolation)
            }
        }
        if (status == Status.SHOWING) {
            // Fires only on an update whose progress is exactly zero.
            if (animTimer.update().progress == 0f) onShow?.invoke()
            // While progress is above 0.9 and a burst exists, each update shakes the camera by 1%
            // of the screen height and restarts the burst at burstPosition.
            if (animTimer.progress > 0.9f && burst != null) {
                element.hudLayer.hud.camShaker.shake(0.01f * GP.heightPx)
                burst?.setPosition(burstPosition.x, burstPosition.y)
                burst?.start(true)
            }
            updatePosition(progress = 1f - animTimer.progress)
            if (!animTimer.isActive) {
                // Called before the status becomes VISIBLE, so isVisible is still false inside the
                // callback.
                onArrived?.invoke()
                status = Status.VISIBLE
            }
        }
    }

    /**
     * Moves only the visible target; the element itself moves when the next slide step or
     * hideImmediately repositions it.
     */
    fun updateCurrentPosition(x: Float, y: Float) {
        position.set(x, y)
    }

    fun updateCurrentPosition(value: Vector2) {
        position.set(value)
    }
}
