package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP

/** Image with scaled-by-scaling position support and specified HUDLayer parent, so it will be faded in/out with it. */
open class Image : com.badlogic.gdx.scenes.scene2d.ui.Image {
    val alphaFader = AlphaFader(this)

    val hudLayer: HUDLayer

    /** Destination blending parameter, e.g. GL20.GL_ONE */
    var dstBlendMode = GL20.GL_ONE_MINUS_SRC_ALPHA

    /** Also sets touchable to disabled, so the image does not take clicks. */
    constructor(hudLayer: HUDLayer) : this(hudLayer, Color(1f, 1f, 1f, 1f))


    constructor(hudLayer: HUDLayer, color: Color) : super() {
        setTouchable(Touchable.disabled)
        // Scaling
        setSize(width * GP.scaling, height * GP.scaling)

        // Assignments
        this.hudLayer = hudLayer
        // Create a pixmap image
        val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA4444)
        // The single pixel is stretched by the drawable to whatever size the image takes, giving a
        // flat block of this color.
        pixmap.setColor(color)
        pixmap.fill()
        // Convert into a Drawable
        drawable = TextureRegionDrawable(hudLayer.hud.scene.addDisposable(Texture(pixmap)) as Texture)
        pixmap.dispose()
        hudLayer.add(this)
    }


    constructor(hudLayer: HUDLayer, textureName: String) : super(hudLayer.hud.scene.assetManager.findRegion2D(textureName)){
        setTouchable(Touchable.disabled)
        // Scaling
        setSize(width * GP.scaling, height * GP.scaling)

        // Assignments
        this.hudLayer = hudLayer
        hudLayer.add(this)
    }

    /** Changes the texture of this image. Does not scale, use wisely! */
    fun changeTexture(textureName: String) {
        drawable = TextureRegionDrawable(hudLayer.hud.scene.assetManager.findRegion2D(textureName))
    }

    /**
     * The fader is updated every frame before drawing, so the alpha is current when the image is
     * drawn.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        // Update alpha
        alphaFader.update()

        // Special blend mode required?
        if (dstBlendMode != GL20.GL_ONE_MINUS_SRC_ALPHA) {
            // The default straight-alpha pair is restored right after drawing. Otherwise every
            // later actor in the same batch would also draw with this image's destination mode.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, dstBlendMode)
            super.draw(batch, parentAlpha)
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        } else {
            super.draw(batch, parentAlpha)
        }

    }

    override fun sizeChanged() {
        super.sizeChanged()
    }


    // Shortcuts and clarifiers
    var cx: Float
        get() = x + width/2
        set(cx) { x = cx - width/2 }
    var cy: Float
        get() = y + height/2
        set(cy) { y = cy - height/2 }

    // Pack position management
    fun setPosition(refImage: Image, alignment: Int, shiftX: Float, shiftY: Float) {
        // Only left, right and top are handled; any other alignment leaves the position unchanged.
        when (alignment) {
            // Centers this image just outside refImage's left edge. Example: ref cx 100 and width
            // 40, own width 20, no shift gives center x 100 - 20 - 10 = 70.
            Align.left -> setPosition(refImage.cx - refImage.width/2 - width/2 + shiftX, refImage.cy + shiftY, Align.center)
            Align.right -> setPosition(refImage.cx + refImage.width/2 + width/2 + shiftX, refImage.cy + shiftY, Align.center)
            Align.top -> setPosition(refImage.cx + shiftX, refImage.cy + refImage.height/2 + height/2 + shiftY, Align.center)
            else -> {}
        }
    }
}
