/*
 * A HUD row made of an icon followed by a wide bar holding four captions, plus a hint beside the
 * bar, an award flash, and optional cup and details icons. setPosition() stores the anchor in pos,
 * and refreshPosition() lays out every part relative to that anchor and the bar's size. The
 * optional icons must be added before a layout runs to get positioned.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align

open class DataBar(hudLayer : HUDLayer, iconTexture : String,
                   val hintOnLeftSide : Boolean = false)
                        : HUDLayer.Element(hudLayer)
{

    val icon = Image(hudLayer, iconTexture)
    var cupIcon : Icon? = null
    var detailsButton : Icon? = null
    val bar = Icon(hudLayer, "wide hexagon 2")

    val caption1 = Label(hudLayer, "moss-M.otf", "")
    val caption2 = Label(hudLayer, "moss-S.otf", "")
    val caption3 = Label(hudLayer, "moss-S.otf", "")
    val caption4 = Label(hudLayer, "moss-S.otf", "")

    val hint = DataBarHint(hudLayer)

    private val awardFlash = Image(hudLayer, "flash")
    val pos = Vector2()

    init {
        // With GL_ONE as the destination factor, the flash is added onto what lies beneath instead
        // of covering it.
        awardFlash.dstBlendMode = GL20.GL_ONE
        awardFlash.alphaFader.setupFading(0F, 1F, false, 3F, 1.5F, true)
        awardFlash.sizeBy(awardFlash.width * 0.3F)
    }

    /**
     * The cup icon is created only on request. Once it exists, refreshPosition() places it above
     * the centre line, to the right of the bar.
     */
    fun addCupIcon() {
        cupIcon = Icon(hudLayer, "mini hex cup")
    }

    fun addDetailsButton() {
        detailsButton = Icon(hudLayer, "mini hex sandwitch")
    }

    /**
     * Hides every part except awardFlash; the optional icons are hidden only if they were created.
     */
    open fun deactivate() {
        icon.isVisible = false
        bar.image.isVisible = false
        caption1.isVisible = false
        caption2.isVisible = false
        caption3.isVisible = false
        caption4.isVisible = false
        hint.setVisible(false)
        detailsButton?.setVisible(false)
        cupIcon?.setVisible(false)
    }

    fun flashAward() {
        awardFlash.alphaFader.flash()
    }

    fun refreshPosition() {
        icon.setPosition(pos.x, pos.y, Align.center)

        val barW = bar.image.width
        val barH = bar.image.height
        // Example: an icon centred at x=100 with width 40 has its right edge at 120. A bar 200
        // wide then gives barX = 120 + 88 = 208.
        val barX = icon.x + icon.width + barW / 2F * 0.88F

        bar.setPosition(barX, pos.y)

        // Captions 1 and 2 are left-aligned near the bar's left side, upper and lower. Captions 3
        // and 4 are right-aligned near its right side.
        caption1.setPosition(
            barX - barW * 0.35F,
            pos.y + barH * 0.15F,
            Align.left)

        caption2.setPosition(
            barX - barW * 0.35F,
            pos.y - barH * 0.23F,
            Align.left)

        caption3.setPosition(
            barX + barW * 0.38F,
            pos.y + barH * 0.17F,
            Align.right)

        caption4.setPosition(
            barX + barW * 0.38F,
            pos.y - barH * 0.18F,
            Align.right)

        awardFlash.setPosition(barX + barW * 0.3F, pos.y, Align.center)

        // The hint goes right of the bar by default, or left of it, right-aligned, when
        // hintOnLeftSide is set.
        if (!hintOnLeftSide) {
            hint.setPosition(barX + barW * 0.6F, pos.y + barH * 0.05F, Align.left)
        } else if (hintOnLeftSide) {
            hint.setPosition(barX - barW * 0.8F , pos.y + barH * 0.05F, Align.right)
        }

        // The details button sits below the centre line and the cup icon above it, both at pos.x
        // plus 1.05 bar widths.
        if (detailsButton != null) {
            detailsButton!!.setPosition(
                pos.x + bar.image.width * 1.05F,
                pos.y - detailsButton!!.image.height * 0.7F)
        }

        if (cupIcon != null) {
            cupIcon!!.setPosition(
                pos.x + bar.image.width * 1.05F,
                pos.y + cupIcon!!.image.height * 0.7F)
        }

    }

    /**
     * Every move stores the new anchor and lays the whole row out again.
     */
    override fun setPosition(x: Float, y: Float) {
        pos.set(x, y)
        refreshPosition()
    }
}
