/*
 * Presents a reward: an optional translucent backdrop, an additively blended glow and flash, a
 * caption and an item icon, all centred on one position. show() fades these in and restarts the
 * intro timer. While that timer runs, update() fades and grows the flash and bounces the caption
 * scale down. When the intro ends with autoHide set, a second timer runs, and then hide() fades
 * everything out. active stays true until the glow has fully faded out, so update keeps animating
 * through the fade.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.utils.Timer

open class TreasureChestPresentation(hudLayer: HUDLayer) : HUDLayer.Element(hudLayer) {
    var active: Boolean = false
        private set
    private val bg: Image = Image(hudLayer)
    /**
     * Created by the first setIconAndCaption call; later calls only swap its texture.
     */
    private lateinit var storeItemIcon: Image
    private val caption: Label = Label(
            hudLayer,
            "moss-M.otf",
            ""
    )
    private val badgeGlow = Image(hudLayer, "trophy-badge-glow")
    private val flash = Image(hudLayer, "flash")
    private var maxScale = 2f
    private val position = Vector2()
    private val fadeInSpeed = 1f
    private val fadeOutSpeed = 0.6f
    private val fadeInTimer = Timer().set(1f, false)
    private val visibleTimer = Timer().set(0.5f, false)

    var autoHide = true

    init {
        bg.width = GP.widthPx * 1.1f
        bg.height = GP.heightPx * 0.6f
        bg.alphaFader.setupFading(
                0f,
                0.7f,
                false,
                manageVisibility = true
        )

        badgeGlow.alphaFader.setupFading(
                0f,
                1f,
                false,
                1f,
                fadeOutSpeed,
                true
        )
        // Additive blending makes the glow and flash brighten what is drawn below instead of
        // covering it.
        badgeGlow.dstBlendMode = GL20.GL_ONE
        flash.dstBlendMode = GL20.GL_ONE
        // Starts fully transparent so the flash shows only during the intro.
        flash.setColor(1f,1f,1f,0f)

        caption.alphaFader.setupFading(
                0f,
                1f,
                false,
                fadeInSpeed,
                fadeOutSpeed,
                true
        )
        caption.setOrigin(Align.center)
        caption.setAlignment(Align.center)
    }

    private fun updateCaptionPosition() {
        caption.setPosition(
                position.x,
                position.y - 0.2f * GP.heightPx,
                Align.center
        )
    }

    fun hide() {
        bg.alphaFader.fadeOut()
        badgeGlow.alphaFader.fadeOut()
        caption.alphaFader.fadeOut()
        if (this::storeItemIcon.isInitialized)
            storeItemIcon.alphaFader.fadeOut()
        // stays active until the glow has faded out in update()
        active = true
    }

    fun isDisplayed(): Boolean {
        return badgeGlow.alphaFader.isFadedIn
    }

    fun setIconAndCaption(storeItemIconTexture: String, captionText: String) {
        if (!this::storeItemIcon.isInitialized) {
            storeItemIcon = Image(hudLayer, storeItemIconTexture)
            storeItemIcon.alphaFader.setupFading(
                    0f,
                    1f,
                    false,
                    fadeInSpeed,
                    fadeOutSpeed,
                    true
            )
            storeItemIcon.setPosition(position.x, position.y, Align.center)
            storeItemIcon.setOrigin(Align.center)
        } else
            storeItemIcon.changeTexture(storeItemIconTexture)

        caption.setTextAndSize(captionText)

        // The text size may have changed, so the caption is recentred.
        updateCaptionPosition()
    }

    override fun setPosition(x: Float, y: Float) {
        bg.setPosition(x, y, Align.center)
        position.set(x, y)
        badgeGlow.setPosition(x, y, Align.center)
        flash.setPosition(x, y, Align.center)
        flash.setOrigin(Align.center)

        updateCaptionPosition()

        if (this::storeItemIcon.isInitialized)
            storeItemIcon.setPosition(x, y, Align.center)
    }

    fun show(whiteBackground: Boolean = false) {
        if (whiteBackground)
            bg.alphaFader.fadeIn()
        badgeGlow.alphaFader.fadeIn()
        caption.alphaFader.fadeIn()
        // setIconAndCaption must have run first, since the icon is read unconditionally here.
        storeItemIcon.alphaFader.fadeIn()

        fadeInTimer.restart()

        active = true
    }

    override fun update() {
        super.update()

        if (!active) return

        fadeInTimer.update()
        if (fadeInTimer.isActive) {
            // At progress 0.5, pow2In gives 0.25, so the flash alpha is 0.75. The caption scale
            // goes from 3 at progress 0 to 1 at progress 1.
            flash.setColor(1f,1f,1f,1f - Interpolation.pow2In.apply(fadeInTimer.progress))
            flash.setScale(maxScale * Interpolation.exp10Out.apply(fadeInTimer.progress))
            caption.setFontScale(maxScale * (1 - Interpolation.bounceOut.apply(fadeInTimer.progress)) + 1f)
        }

        // Without autoHide, the presentation stays up until hide() is called.
        if (fadeInTimer.justStopped && autoHide) {
            visibleTimer.restart()
        }
        if (visibleTimer.update().justStopped) {
            hide()
        }
        // show() and hide() both set active to true, so this is the only place it turns false.
        if (badgeGlow.alphaFader.isFadedOut)
            active = false
    }
}
