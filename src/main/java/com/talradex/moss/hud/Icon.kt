/*
 * Clickable HUD element drawn as one Image, built from a texture name or a color. A tap while
 * clickEnabled is true plays the click sound and starts a short pulse. The image grows during one
 * timer run and shrinks during a second run. Its scale is then reset to 1 and the stored click
 * callback runs from update.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener
import com.badlogic.gdx.utils.Align
import com.talradex.moss.utils.Timer

open class Icon : HUDLayer.Element {

    constructor(hudLayer: HUDLayer) : super(hudLayer)

    constructor(hudLayer: HUDLayer, bgImage: String = "hex") : this(hudLayer) {
        image = Image(hudLayer, bgImage).apply { setOrigin(Align.center) }
    }

    constructor(hudLayer: HUDLayer, color: Color) : this(hudLayer) {
        image = Image(hudLayer, color).apply { setOrigin(Align.center) }
    }
    
    lateinit var image: Image

    private lateinit var onClickFun: () -> Unit
    var clickSound = "fs-113218-click.ogg"
    var soundVolFactor = 1f
    var clickEnabled = true

    private var animTimer = Timer().set(0.05f, false)
    private var animSign = 1f
    private var animSize = 0.015f

    fun setOnClick(onClickFun: () -> Unit) {
        image.touchable = Touchable.enabled
        image.addListener(object : ActorGestureListener() {
            override fun tap(event: InputEvent?, x: Float, y: Float, count: Int, button: Int) {
                super.tap(event, x, y, count, button)
                if (!clickEnabled) return
                animTimer.restart()
                hudLayer.hud.scene.audio.play(arrayOf(clickSound), soundVolFactor)
                // The callback is stored at tap time and runs only from update after the shrink
                // phase, so the action follows the animation.
                this@Icon.onClickFun = onClickFun
            }
        })
    }

    override fun setPosition(x: Float, y: Float) {
        image.setPosition(x, y, Align.center)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        image.setVisible(visible)
    }

    override fun update() {
        super.update()
        // While clickEnabled is false, the pulse and any pending callback are paused.
        if (clickEnabled) {
            if (animTimer.update().isActive) {
                // Each frame adds progress times 0.015, signed by phase; shrink steps need not
                // mirror the growth steps exactly, which is why the end sets the scale back to 1.
                image.scaleBy(animTimer.progress * animSize * animSign)
            }

            if (animTimer.justStopped)
                if (animSign == 1f) {
                    animSign = -1f
                    animTimer.restart()
                } else {
                    animSign = 1f
                    image.setScale(1f)
                    onClickFun()
                }
        }
    }
}
