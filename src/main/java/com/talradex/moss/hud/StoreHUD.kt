/*
 * Builds the store screen from a title, a points counter, a back button and an item list that
 * slide in and out together. hideOrShowAll drives all four at once. update() deactivates the layer
 * once every part reports hidden. The layer starts deactivated, and a show activates it.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP

class StoreHUD (hud: HUD): MessageHUD(hud) {
    private val back: IconWithBG
    private val storeTitle: WideLabelWithIcon
    private val points: AnimatedPointsHexIcon
    private val storeItemsList: StoreItemsListHUD

    init {
        back = IconWithBG(this, "right arrow icon", "hex color")
        storeTitle = WideLabelWithIcon(this, "STORE", "cart")
        points = AnimatedPointsHexIcon(this)
        storeItemsList = StoreItemsListHUD(this)

        // The hidden y is the visible y plus 0.15 × heightPx, so 0.92 becomes 1.07 × heightPx.
        storeTitle
            .addModifier(Slider())
            .setup(
                GP.widthPx / 2f, 0.92f * GP.heightPx,
                0f, GP.heightPx * 0.15f)

        points.points = 223
        points.setPosition(
            storeTitle.image.getX(Align.center) + storeTitle.image.width * 0.65f,
            GP.heightPx * 0.88f
        )
        points.addSlider(0f, GP.heightPx * 0.25f)

        // The hidden x is 0.7 − 2 = −1.3 image widths, two widths left of the visible spot.
        back
            .addModifier(Slider())
            .setup(
                back.image.width * 0.7f, GP.heightPx - back.image.height * 0.7f,
                -back.image.width * 2, 0f)

        // flip the icon
        back.icon.setOrigin(Align.center)
        back.icon.setScale(-1f, 1f)

        back.setOnClick {
            hideOrShowAll(false)
            val mainMenu = hud.findLayer(MainMenuHUD::class)!!
            mainMenu.showAll()
        }
        deactivate()
    }

    /**
     * Forces the sliders non-null; the title and back button get theirs in init.
     */
    private fun isAllHidden(): Boolean {
        val titleSlider = storeTitle.getModifier(Slider::class)!!
        if (titleSlider.isHidden) {
            val pointsSlider = points.slider!!
            if (pointsSlider.isHidden) {
                val backSlider = back.getModifier(Slider::class)!!
                if (backSlider.isHidden && storeItemsList.isHidden()) {
                    return true
                }
            }
        }
        return false
    }

    fun hideOrShowAll(show: Boolean) {
        // Set before hideOrShow because show and hide restart the delay timer with this duration;
        // the back button arrives half a second after the rest but leaves together with them.
        back.getModifier(Slider::class)!!.delay = if (show) 0.5f else 0f
        storeTitle.getModifier(Slider::class)?.hideOrShow(show)

        points.slider?.hideOrShow(show)

        back.getModifier(Slider::class)?.hideOrShow(show)
        storeItemsList.hideOrShowAll(show)
        if (show) {
            points.points = GP.gameState.points
            activate()
        }
    }

    fun refresh() {
        storeItemsList.refresh()
    }

    fun setTargetPoints(value: Int) {
        points.setTargetPoints(value)
    }

    override fun update() {
        super.update()
        storeItemsList.update()
        // Checked only while active, so deactivate runs once per completed hide.
        if (isActive && isAllHidden()) deactivate()
    }
}
