/*
 * Builds one StoreItemHUD per entry of GP.storeItems and registers scroll as the panning callback.
 * Panning moves every bar and, unless a bar was tapped, picks the one nearest activeItemYPos as
 * active. While the screen is not touched, update glides the active bar to the centre and then
 * calls activateItem. That call shows the bar's details, selects the demo blimp and plays a click.
 * The last bar's slide-in arrival triggers the first selection.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.SelectVisibleDemoBlimpEvent
import com.talradex.moss.events.SetPanningCallbackEvent
import com.talradex.moss.gameobjects.BlimpStoreItem
import com.talradex.moss.gameobjects.PointsStoreItem
import kotlin.math.abs
import kotlin.math.sign

class StoreItemsListHUD(val hud: StoreHUD) {
    private var activeItemHUD: StoreItemHUD? = null
    private var itemTapped: Boolean = false
    private val items = Array<StoreItemHUD>()
    var scrolling = true

    init {
        for ((_, v) in GP.storeItems) {
            // Calls the first constructor with (hud, index, item), so every HUD class must take
            // those arguments first. The list index becomes seqNo.
            val itemHUD = v.storeItemHUDClass.constructors.first().call(this.hud, items.size, v)
            // A tap fixes the active item. itemTapped stops scroll from replacing it, and
            // scrolling lets update glide it to the centre.
            itemHUD.setOnBarClicked {
                activeItemHUD = it
                itemTapped = true
                scrolling = true
            }
            items.add(itemHUD)
        }
        // The last bar has the longest start delay. items.last() throws if GP.storeItems is empty.
        items.last().bar.slider.onArrived = {
            identifyActiveItem()
            activateItem(activeItemHUD!!)
        }
        GP.game.eventsManager.emit(SetPanningCallbackEvent(::scroll))
    }

    /**
     * Only the active item's details slider is shown. A blimp item locked in a chest shows
     * "Blimp-Mock", other blimp items show their own blimpObjectId, and non-blimp items show
     * "Blimp-Standard".
     */
    private fun activateItem(activeItem: StoreItemHUD) {
        for (itemHUD in items) {
            itemHUD.barDetails.slider.hideOrShow(itemHUD.bar == activeItem.bar)
        }
        GP.game.eventsManager.emit(
            SelectVisibleDemoBlimpEvent(
                if (activeItem.storeItem is BlimpStoreItem) {
                    val data = activeItem.getGameStateStoreItemPData() as PointsStoreItem.PData
                    if (data.lockedInChest) {
                        "Blimp-Mock"
                    } else {
                        activeItem.storeItem.blimpObjectId
                    }
                } else {
                    "Blimp-Standard"
                }
            )
        )
        hud.hud.scene.audio.play("fs-113218-click.ogg")
        // Cleared so later panning selects by distance again.
        itemTapped = false
        activeItem.refresh()
    }

    private fun identifyActiveItem() {
        // A zero-delta scroll chooses the nearest bar without moving anything.
        scroll()
        scrolling = false
    }

    /**
     * deltaX is ignored. Because the comparison is strict and the fraction is clamped to 1, ties
     * keep the earlier item. If every bar is two or more heights away, the first one wins.
     */
    private fun scroll(deltaX: Float = 0f, deltaY: Float = 0f) {
        var distFromCenterPercSmallest = Float.MAX_VALUE
        for (itemHUD in items) {
            val distFromCenterPerc = itemHUD.bar.scroll(deltaY)
            if (!itemTapped && distFromCenterPerc < distFromCenterPercSmallest) {
                activeItemHUD = itemHUD
                distFromCenterPercSmallest = distFromCenterPerc
            }
        }
        scrolling = true
    }

    fun hideOrShowAll(show: Boolean) {
        for (itemHUD in items) {
            if (show) {
                itemHUD.refresh()
                itemHUD.resetBarPosition()
                itemHUD.bar.slider.show()
            } else {
                // Syncs the slider with where scrolling left the bar, so it slides out from there.
                itemHUD.bar.slider.updateCurrentPosition(itemHUD.bar.position)
                itemHUD.bar.slider.hide()
                itemHUD.barDetails.slider.hide()
            }
        }
        if (!show) activeItemHUD = null
    }

    fun isHidden(): Boolean {
        return items.all { it.isHidden() }
    }

    fun refresh() {
        for (itemHUD in items) {
            itemHUD.refresh()
        }
    }

    fun update() {
        if (scrolling) {
            if (!Gdx.input.isTouched) {
                // Move the active list item to the center
                activeItemHUD?.let {
                    val distFromCenter = it.bar.distFromCenter()
                    val distFromCenterPerc = MathUtils.clamp(
                        abs(distFromCenter) / (GP.heightPx / 2f), 0f, 1f
                    )
                    val sign = sign(distFromCenter)
                    // At half a screen height away or more, the speed is 1100 px/s, and it
                    // approaches 100 px/s near the centre. A bar above centre gets a positive
                    // speed and so moves down.
                    val speed = (distFromCenterPerc * 1000f + 100f) * sign * Gdx.graphics.deltaTime
                    for (itemHUD in items) {
                        itemHUD.bar.scroll(speed)
                    }
                    // Gliding stops once the bar crosses the centre, detected by the sign of its
                    // distance flipping. The item is then activated.
                    scrolling = sign == sign(it.bar.distFromCenter())
                    if (!scrolling) {
                        activateItem(it)
                    }
                }
            }
        }
    }

}
