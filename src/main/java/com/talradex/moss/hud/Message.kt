/*
 * Shows one text banner that slides in and out by way of a Slider modifier, with an optional "tap
 * to dismiss" hint that follows it. show only records a request. The next update waits until the
 * slider reports isHidden, then slides the banner in with the new text, so a visible message
 * finishes hiding before it is replaced. A message can hide itself after autoHideTimer runs out,
 * or when tapped if hideOnTap was set.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.utils.Timer

open class Message(hudLayer: HUDLayer) : HUDLayer.Element(hudLayer) {
    private val label =  LabelWithBG(hudLayer, "moss-M.otf", "ERR.", "wide hexagon 4")
    private val dismissLabel = Label(hudLayer, "moss-M.otf", "tap to dismiss")
    var text = "ERR"
    private var autoHide = false
    private var hideOnTap = false
    var id = 0L
        private set
    private var requestShow = false
    var autoHideTimer = Timer().set(4f, false)
    /**
     * Throws if there is no Slider modifier; init adds one, so the modifier is present after
     * construction.
     */
    private val slider get() = label.getModifier(Slider::class)!!
//-------------------------------------------------------------------------------------------------------------------
    init {
        label.addModifier(Slider()).setup(
            GP.widthPx/2f, label.image.height,
            0f, label.image.height*-2f,
        )
        label.clickEnabled = false
        label.label.enableColorMarkup()
        label.clickEnabled = true
        // A tap hides the message only if it is showing and was shown with hideOnTap.
        label.setOnClick {if (slider.isVisible && hideOnTap) slider.hide()}
        dismissLabel.isVisible = false
        dismissLabel.setFontScale(0.5f)
        dismissLabel.style.fontColor = Color.GRAY
        // Keeps the hint just under the banner's bottom edge as it slides. For example, with
        // position.y 500, banner height 100 and hint height 30, the hint is centred at y = 500 -
        // 50 - 6 = 444.
        label.getModifier(Slider::class)!!.onPositionUpdate = {position ->
            dismissLabel.setPosition(
                GP.widthPx/2f,
                position.y - (label.image.height/2f) - dismissLabel.height * 0.2f,
                Align.center
            )
        }
    }
//-------------------------------------------------------------------------------------------------------------------
    fun bringToFront() {
        hudLayer.bringToFront(label.image)
        hudLayer.bringToFront(label.label)
    }
//-------------------------------------------------------------------------------------------------------------------
    fun hide() { slider.hide() }
    fun hideImmediately() {
        // Clearing the request stops the next update from sliding the message back in.
        requestShow = false
        slider.hideImmediately()
        dismissLabel.isVisible = false
    }
//-------------------------------------------------------------------------------------------------------------------
    fun isVisible() = slider.isVisible
//-------------------------------------------------------------------------------------------------------------------
    override fun setPosition(x: Float, y: Float) {}
    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        dismissLabel.isVisible = visible
    }
//-------------------------------------------------------------------------------------------------------------------
    fun show(text: String, autoHide: Boolean = false, hideOnTap: Boolean = false): Long {
        if (slider.isVisible) hide()
        requestShow = true
        // When markup is on, the text is prefixed with [BLACK] so it starts in black.
        this.text = if (label.label.style.font.data.markupEnabled) "[BLACK]$text" else text
        this.autoHide = autoHide
        this.hideOnTap = hideOnTap
        dismissLabel.isVisible = hideOnTap
        id = System.currentTimeMillis()
        return id
    }
//-------------------------------------------------------------------------------------------------------------------
    override fun update() {
        super.update()
        if (requestShow) {
            // Waiting for isHidden lets a message that show told to hide finish sliding out before
            // the new text replaces it.
            if (label.getModifier(Slider::class)!!.isHidden) {
                slider.show()
                label.setTextScaled(text)
                requestShow = false
                if (autoHide) autoHideTimer.restart()
            }
        }
        // justStopped lets the timer hide the message once, when its 4f duration runs out after
        // the slide-in restarted it.
        if (autoHide && autoHideTimer.update().justStopped) hide()
    }
//-------------------------------------------------------------------------------------------------------------------
}
