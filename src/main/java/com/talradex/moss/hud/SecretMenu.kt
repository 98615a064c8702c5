/*
 * Lays out a secret menu's buttons in pages of six, with NEXT PAGE and CLOSE buttons at the
 * bottom. Subclasses add items with addMenuItem and supply a code. When a SecretMenuActivatedEvent
 * names the subclass, the layer is activated and page is reset to -1, so nextPage shows page 0.
 * Paging only toggles the visibility and position of the existing buttons.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.events.SecretMenuActivatedEvent
import com.talradex.moss.utils.Logger

abstract class SecretMenu(name: String, hudLayer: SecretMenuHUD) : HUDLayer.Element(hudLayer) {

    private val logPrefix = "S-CODE[$name]"
    private var page = -1
    private val pageSize = 6
    /**
     * Rows share 80% of the screen height; on a 1000 px screen they sit 133.3 px apart.
     */
    private val yDistance = GP.heightPx * 0.8f / pageSize
    private val bottomMargin = GP.heightPx * 0.03f
    private val leftMargin = GP.widthPx * 0.02f
    private val menuItems: Array<ButtonLabel> = Array<ButtonLabel>()
    
    private val nextPage: ButtonLabel = ButtonLabel(hudLayer, hudLayer.getLabelStyle(), "NEXT PAGE")
    private val close: ButtonLabel = ButtonLabel(hudLayer, hudLayer.getLabelStyle(), "CLOSE")
    /**
     * The page count is fractional: 7 items give 1.17, so page 1 is still valid and page 2 wraps
     * to 0.
     */
    private fun getNoOfPages(): Float = menuItems.size.toFloat() / (pageSize)
    private fun nextPage() {
        page++
        if (page >= getNoOfPages()) {
            page = 0
        }
        var i = 0
        menuItems.forEach {
            // Item i is shown only when page*pageSize <= i < page*pageSize+pageSize; on page 1
            // that is indices 6 to 11, placed from 6*yDistance at the top down to 1*yDistance.
            if ((page * pageSize > i) || ((page * pageSize + pageSize <= i))) {
                it.isVisible = false
            } else {
                it.isVisible = true
                it.setPosition(
                    leftMargin,
                    (pageSize * yDistance - ((i - (page*pageSize))* yDistance))
                )
            }
            ++i
        }
    }
    
    //region constructor
    init {
        nextPage.setPosition(GP.widthPx / 2f - nextPage.width / 3f , bottomMargin, com.badlogic.gdx.utils.Align.right)
        nextPage.setOnClick {
            Logger.debug("$logPrefix nextpage page=$page")
            nextPage()
        }

        close.setPosition(GP.widthPx / 2f + nextPage.width / 3f, bottomMargin, com.badlogic.gdx.utils.Align.left)
        close.setOnClick {
            Logger.debug("$logPrefix close")
            hudLayer.deactivate()
        }
    }

    abstract val code: IntArray

    //endregion

    fun hide() {
        menuItems.forEach { it.isVisible = false }
        nextPage.isVisible = false
        close.isVisible = false
    }

    //region event handlers
    fun onEvent(event: SecretMenuActivatedEvent) {
        // Only an exact class match opens the menu; the other menus hide their items.
        if (javaClass.kotlin == event.menuClass) {
            hudLayer.activate()
            page = -1
            nextPage()
        } else {
            menuItems.forEach { it.isVisible = false }
        }
    }
    //endregion

    // ----------------
    // Public interface
    // ----------------

    fun addMenuItem(caption: String, onClick: (button: ButtonLabel) -> Unit): ButtonLabel {
        // The caption is numbered from 1 by list position, and the item stays hidden until a page
        // shows it.
        val item = ButtonLabel(hudLayer, (hudLayer as SecretMenuHUD).getLabelStyle(), "${menuItems.size + 1}: $caption")
        item.setOnClick { onClick(item) }
        item.isVisible = false
        menuItems.add(item)
        return item
    }

    fun show() {
        page = -1
        nextPage()
        // NEXT PAGE appears only when the items overflow one page, i.e. 7 or more.
        nextPage.isVisible = getNoOfPages() > 1
        close.isVisible = true
    }

    /**
     * Ignored because nextPage positions each item itself.
     */
    override fun setPosition(x: Float, y: Float) {
        // nop
    }

}
