/*
 * Animates a points counter from its current value toward a target by adding points in ticks,
 * through the supplied incPoints and getPoints callbacks. setTargetPoints works out the tick
 * length and total duration. Then update, called once per frame, adds a share of the remaining
 * points at each tick, plays a tick sound, and drives a bounce of the points graphics through
 * updateGraphics and a hexagon border that grows and fades.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.utils.Timer

class PointsCounterAnimator(private val hudLayer: HUDLayer, val incPoints: (Int) -> Unit, val getPoints: () -> Int, private val updateGraphics: (Float, Int, Float) -> Unit) {
    var countingInProgress = false
    private var currentDuration = 0f
    private var targetDuration = 0f
    private var tickDuration = 0f
    var tickTime = 0f
    val pointsLeft: Int
        get() = Math.abs(this.targetPoints - this.getPoints())
    private val borders = Image(hudLayer, "hexagon-borders")

    private val minTickDuration = 0.02f
    private val maxTickDuration = 0.08f
    private val maxDuration = 3f

    private var tBorder = Timer()

    private val yAmplitude = GP.heightPx * 0.04f
    private var targetPoints = Int.MIN_VALUE
    private val pointsPos = Vector2()
    var align = Align.center
    var firstFrame = true

    init {
        this.borders.alphaFader.setupFading(0f, 1f, false, 5f, 2f)
        this.borders.dstBlendMode = GL20.GL_ONE
    }

    private fun updateGraphics(progress: Float) {
        // elasticOut minus one runs from -1 at progress 0 to 0 at progress 1, so the graphics
        // settle back to rest with an elastic overshoot.
        val fadeOut = Interpolation.elasticOut.apply(progress) - 1f
        this.updateGraphics(this.yAmplitude * fadeOut, this.align, fadeOut)

        val borderProgress = this.tBorder.update().progress
        this.borders.color.a = 1f - borderProgress
        this.borders.setScale(1f + borderProgress * 0.3f)

        this.borders.isVisible = progress < 1f
    }

    fun setPosition(x: Float, y: Float) {
        this.setPosition(x, y, x, y)
    }

    fun setPosition(pointsLabelX: Float, pointsLabelY: Float, hexBackgroundX: Float, hexBackgroundY: Float, align: Int = Align.center) {
        this.align = align
        this.pointsPos.set(pointsLabelX, pointsLabelY)
        this.borders.setPosition(hexBackgroundX, hexBackgroundY, Align.center)
        this.borders.setOrigin(Align.center)
    }

    fun setTargetPoints(value: Int) {
        this.countingInProgress = this.getPoints() != value
        // Setting the same target again while counting keeps the running timing instead of
        // restarting it.
        if (this.countingInProgress && value != targetPoints) {
            this.targetPoints = value
            // The formula reduces to maxDuration divided by the points left, then clamped: 10
            // points give 0.3, clamped to 0.08 for 0.8 seconds in all; 1000 points give 0.003,
            // clamped to 0.02, and the total is capped at 3 seconds.
            val duration = this.maxDuration / (this.pointsLeft * this.maxTickDuration) * this.maxTickDuration
            this.tickDuration = MathUtils.clamp(duration, this.minTickDuration, this.maxTickDuration)
            this.targetDuration = Math.min(this.tickDuration * this.pointsLeft, this.maxDuration)
            this.tBorder.set(this.tickDuration * 0.3f, false)
            this.currentDuration = 0f
            this.tickTime = 0f
            this.firstFrame = true
        }
    }

    fun update() {
        // The frame in which counting starts is skipped, so its delta time does not count toward
        // the first tick.
        if (this.countingInProgress && !this.firstFrame) {

            if (this.tickTime <= this.tickDuration) {
                this.updateGraphics(this.tickTime / this.tickDuration)
            }

            if (this.tickTime > this.tickDuration && this.countingInProgress) {
                // Remaining ticks are estimated from the time left divided by the last tick's
                // length: with a 3 second target, 0.5 seconds elapsed and a tickTime of 0.05, 50
                // ticks remain, so 1000 points left yields 20 this tick.
                val ticksLeft = Math.max((this.targetDuration - this.currentDuration) / this.tickTime, 1f)
                val pointsToEarn = Math.min((this.pointsLeft / ticksLeft).toInt(), this.pointsLeft)
                this.incPoints(pointsToEarn)
                this.tickTime = 0f
                this.tBorder.restart()
                this.countingInProgress = this.getPoints() != this.targetPoints
                this.updateGraphics(1f)

                this.hudLayer.hud.scene.audio.play("fs-342759-tick.ogg")
            }

            this.tickTime += Gdx.graphics.deltaTime
            this.currentDuration += Gdx.graphics.deltaTime
        }
        else {
            this.firstFrame = false
        }
    }
}
