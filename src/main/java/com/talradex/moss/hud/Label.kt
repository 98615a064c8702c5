package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

/** Label with specified HUDLayer parent, so it will be faded in/out with it. */
open class Label(private val hudLayer: HUDLayer, style: LabelStyle, text: String) :
        com.badlogic.gdx.scenes.scene2d.ui.Label(text, style) {
    /**
     * A null font name falls back to libGDX's built-in BitmapFont. Otherwise the font must be
     * available from the asset manager under that name.
     */
    constructor(hudLayer: HUDLayer, fontName: String?, text: String)
            : this(hudLayer,
            if (fontName == null) LabelStyle(BitmapFont(), Color.BLACK)
            else LabelStyle(hudLayer.hud.scene.assetManager.get(fontName, BitmapFont::class.java), Color.BLACK),
            text)

    val alphaFader = AlphaFader(this) // Handles when it is visible and when it is not

    init {
        setTouchable(Touchable.disabled)
        hudLayer.add(this) // Ties it to the hud
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Fade in/out
        alphaFader.update()


        super.draw(batch, parentAlpha)
    }

    fun enableColorMarkup() {
        // Markup colors apply only while fontColor is null.
        style.fontColor = null // i.e. "not set" makes labels support markup

        val bitmapFont = style.font
        // Set on the BitmapFont's data, so it affects every label drawing with this same font
        // object.
        bitmapFont.data.markupEnabled = true
    }

    fun setBackground() {
        // Create a single-colored pixmap image (hack)
        val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA4444)
        // Uses the label's actor color at call time; later color changes do not update the
        // background.
        pixmap.setColor(color)
        pixmap.fill()
        // Convert into a Drawable
        style.background = TextureRegionDrawable(hudLayer.hud.scene.addDisposable(Texture(pixmap)) as Texture)
        pixmap.dispose()
    }


    /** Resets size according to the new text. */
    fun resetSize() { setSize(prefWidth, prefHeight) }

    open fun setTextAndSize(newText: CharSequence) {
        // setText alone leaves the actor's bounds unchanged, so the size is reset to the new
        // text's preferred size.
        super.setText(newText)
        resetSize()
    }
}
