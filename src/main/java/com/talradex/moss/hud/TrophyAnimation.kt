/*
 * Layers a badge, wings, glow, flash, trophy icon and caption on one shared center and animates
 * them together. show fades the layers in and restarts fadeInTimer. While that timer runs, update
 * shrinks the flash alpha, grows the flash scale and bounces the wings and caption back from
 * triple size. With autoHide on, a half-second visibleTimer then calls hide. The animation stays
 * active until the glow has fully faded out, so a new show can be told apart from a running one
 * through isActive.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.GL20.GL_ONE
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align
import com.talradex.moss.utils.Timer

/**
 * This class represents a HUD animation that shows a trophy image with a caption.
 *
 * * Use [.createIcon] to add a trophy image.
 * * Use [.setCaption] to change the caption.
 * * Use [.update] inside your game loop.
 * * Use [.show] to activate the animation.
 */
open class TrophyAnimation(public val hudLayer: HUDLayer) {

    // ----------------------------------------------------------------------------
    // Private Data
    // ----------------------------------------------------------------------------
    private var active: Boolean = false
    /**
     * Either createIcon or setIcon must set this before show or hide, because both dereference it
     * with !!.
     */
    protected var trophyIcon: Image? = null
    private val caption = Label(hudLayer, "moss-M.otf", "")
    private val badge = Image(hudLayer, "trophy-badge")
    private val badgeWings = Image(hudLayer, "trophy-badge-wings")
    private val badgeGlow = Image(hudLayer, "trophy-badge-glow")
    private val flash = Image(hudLayer, "flash")
    /**
     * Extra scale added at the start of the bounce: the wings and caption start at 1 + 2 = 3 and
     * settle to 1.
     */
    private var maxScale = 2f
    private val position: Vector2
    private val fadeInSpeed = 1f
    private val fadeOutSpeed = 1.5f
    private val fadeInTimer: Timer
    private val visibleTimer: Timer

    var autoHide: Boolean = true

    init {
        this.fadeInTimer = Timer().set(1f, false)
        this.visibleTimer = Timer().set(0.5f, false)
        this.position = Vector2()

        // Uses the same fade-in and fade-out speeds as fadeInSpeed and fadeOutSpeed, written as
        // literals here and for the badge, wings and caption.
        badgeGlow.alphaFader.setupFading(0f, 1f, false, 1f, 1.5f, true)
        badgeGlow.dstBlendMode = GL_ONE

        badge.alphaFader.setupFading(0f, 1f, false, 1f, 1.5f, true)

        badgeWings.alphaFader.setupFading(0f, 1f, false, 1f, 1.5f, true)

        flash.dstBlendMode = GL_ONE
        // Starts fully transparent; only the fade-in branch of update gives the flash any alpha.
        flash.setColor(1f, 1f, 1f, 0f)

        caption.alphaFader.setupFading(0f, 1f, false, 1f, 1.5f, true)
    }

    // ----------------------------------------------------------------------------
    // Private Methods
    // ----------------------------------------------------------------------------
    private fun updateCaptionPosition() {

        // The caption sits 0.7 badge heights below the shared center.
        caption.setPosition(position.x, position.y - badge.height * 0.7f, Align.center)
        caption.setOrigin(Align.center)
    }

    // ----------------------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------------------
    fun createIcon(textureName: String): Image {
        trophyIcon = Image(hudLayer, textureName)
        // The icon fades at the class speeds like the other layers and starts at the current
        // center.
        trophyIcon!!.alphaFader.setupFading(0f, 1f, false, fadeInSpeed, fadeOutSpeed, true)
        trophyIcon!!.setPosition(position.x, position.y, Align.center)
        trophyIcon!!.setOrigin(Align.center)
        return trophyIcon!!
    }

    val height: Float
        get() = badge.height * 1.2f

    val width: Float
        get() = badgeWings.width

    val isActive: Boolean
        get() = active

    fun hide() {

        badgeGlow.alphaFader.fadeOut()
        badge.alphaFader.fadeOut()
        badgeWings.alphaFader.fadeOut()
        caption.alphaFader.fadeOut()
        flash.alphaFader.fadeOut()
        trophyIcon!!.alphaFader.fadeOut()
        // Leaves active true so update keeps running until badgeGlow has faded out, at which point
        // update clears it.
        active = true
    }

    fun setCaption(caption: String) {
        this.caption.setTextAndSize(caption)
        updateCaptionPosition()
    }

    fun setIcon(image: Image) {
        // Unlike createIcon, this does not move the image, so the image keeps whatever position it
        // already has.
        trophyIcon = image
    }

    /**
     * Set the position of this animation's center.
     *
     * Note that this method doesn't take the scale of the badge into account.
     *
     * @param x Position on the X Axis.
     * @param y Position on the Y Axis.
     */
    fun setPosition(x: Float, y: Float) {

        position.set(x, y)
        badgeGlow.setPosition(x, y, Align.center)
        badge.setPosition(x, y, Align.center)
        badgeWings.setPosition(x, y, Align.center)
        badgeWings.setOrigin(Align.center)
        flash.setPosition(x, y, Align.center)
        flash.setOrigin(Align.center)
        trophyIcon?.setPosition(x, y, Align.center)
        updateCaptionPosition()
    }

    fun show() {

        // Each call plays the success sound, so a list that reveals trophies one by one plays it
        // once per trophy.
        hudLayer.hud.scene.audio.play("fs-171670-success.ogg")

        badge.alphaFader.fadeIn()
        badgeWings.alphaFader.fadeIn()
        badgeGlow.alphaFader.fadeIn()
        caption.alphaFader.fadeIn()
        trophyIcon!!.alphaFader.fadeIn()
        fadeInTimer.restart()
        active = true
    }

    open fun update() {

        if (!active) {
            return
        }

        fadeInTimer.update()
        if (fadeInTimer.isActive) {

            // At progress 0.5 the flash alpha is 1 - 0.25 = 0.75 and its scale is 2 *
            // exp10Out(0.5). The flash grows from 0 to 2 while it fades out.
            flash.setColor(1f, 1f, 1f, 1f - Interpolation.pow2In.apply(fadeInTimer.progress))
            flash.setScale(maxScale * Interpolation.exp10Out.apply(fadeInTimer.progress))

            // Only the wings stretch horizontally: scaleX runs from 3 at progress 0 to 1 at
            // progress 1 with a bounce.
            badgeWings.setScaleX(1f + maxScale * (1f - Interpolation.bounceOut.apply(fadeInTimer.progress)))

            caption.setFontScale(1f + maxScale * (1f - Interpolation.bounceOut.apply(fadeInTimer.progress)))
        }
        // With autoHide off, the animation stays on screen until someone calls hide.
        if (fadeInTimer.justStopped && autoHide) {
            visibleTimer.restart()
        }

        if (visibleTimer.update().justStopped) {
            hide()
        }

        // This is the only place active becomes false, once the glow layer reports that it has
        // fully faded out.
        if (badgeGlow.alphaFader.isFadedOut) {
            active = false
        }
    }
}
