/*
 * Shows a full-screen overlay of localized text pages whose keys are the prefix plus `_1`, `_2`
 * and so on. Each tap on the dimmed background moves to the next key, and the first missing key
 * fades the overlay out.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import java.util.MissingResourceException

class PagedLabel(hudLayer: HUDLayer, val i18nPrefix: String) : HUDLayer.Element(hudLayer) {
    /**
     * One-based page number, reset to 1 by `show`.
     */
    private var page = 1
    private val label = Label(hudLayer, "moss-S.otf", GP.i18n["${i18nPrefix}_$page"])

    private val bg = Image(hudLayer)
    private val bgFader = AlphaFader(bg)

    override fun setPosition(x: Float, y: Float) {
        TODO("Not yet implemented")
    }

    init {
        label.width = GP.widthPx * 0.9f
        label.setPosition(GP.widthPx / 2f, GP.heightPx / 2f, Align.center)
        label.alphaFader.setupFading(0f, 1f, false, 1f, 1f, true)

        bg.width = GP.widthPx
        bg.height = GP.heightPx
        // The background catches taps over the whole screen.
        bg.touchable = Touchable.enabled
        bg.addListener(object: ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                page++
                if (!updatePage()) {
                    bgFader.fadeOut()
                    label.alphaFader.fadeOut()
                }
            }
        })
        bgFader.setupFading(0f, 0.7f, false, 0.5f, 1f, true)

        // The background goes front first, so the label ends up above it.
        hudLayer.bringToFront(bg)
        hudLayer.bringToFront(label)
    }

    fun show() {
        page = 1
        updatePage()
        bgFader.fadeIn()
        label.alphaFader.fadeIn()
    }

    override fun update() {
        super.update()
        bgFader.update()
    }

    /**
     * Returns false when the key for `page` is missing. In that case the label keeps its previous
     * text, and `page` stays at the missing number until `show` resets it.
     */
    fun updatePage(): Boolean {
        return try {
            label.setTextAndSize(GP.i18n["${i18nPrefix}_$page"])
            label.setPosition(GP.widthPx / 2f, GP.heightPx / 2f, Align.center)
            true
        } catch (e: MissingResourceException) {
            false
        }
    }
}
