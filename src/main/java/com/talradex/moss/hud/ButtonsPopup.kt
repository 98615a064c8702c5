/*
 * A modal popup made of a full-screen background that fades in and out, a caption above the screen
 * centre, and two or three buttons that slide in from off screen. The constructor lays out every
 * part and gives each button a Slider modifier. show() raises the parts to the front and starts
 * the fades and slides. Every button click calls hide() before running its callback. update() must
 * keep being called so the background fade advances and the background's visibility follows its
 * alpha.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.MossException

// popup window (background fading) with caption
// two horizontally "walking" buttons (up to three buttons)
class ButtonsPopup(
    hudLayer : HUDLayer,
    message : String,
    val button1Icon : String,
    val button2Icon : String,
    val button3Icon : String? = null) : HUDLayer.Element(hudLayer)
{
    /**
     * Each callback is lateinit and must be assigned before its button is clicked, or Kotlin
     * throws UninitializedPropertyAccessException when the click runs.
     */
    lateinit var onButton1 : () -> Unit
    lateinit var onButton2 : () -> Unit
    lateinit var onButton3 : () -> Unit

    private val bg = Image(hudLayer)
    private val bgFader = AlphaFader(bg)
    private val caption = Label(hudLayer, "moss-S.otf", message)
    val button1 = IconWithBG(hudLayer, button1Icon, "hex color")
    val button2 = IconWithBG(hudLayer, button2Icon, "hex color")
    /**
     * Only initialised when button3Icon is non-null, so every use below checks button3Icon first.
     */
    lateinit var button3 : IconWithBG

    init {
        bg.width = GP.widthPx
        bg.height = GP.heightPx
        // initially invisible
        bg.isVisible = false

        bgFader.setupFading(0F, 0.7F, false, 0.5F, 1F)

        // Centred horizontally, one caption height above the screen's vertical middle, so the
        // caption sits over the row of buttons.
        caption.setPosition(
            GP.widthPx / 2F,
            GP.heightPx / 2F + caption.height, Align.center)
        caption.alphaFader.setupFading(0F, 1F, false)

        // horizontal spacing between the buttons, based on the button width
        val shift = 0.7F * button1.image.width

        // Example: a 200px wide button gives a shift of 140. With two buttons they land at centre
        // −140 and centre +140. With three, button3 takes the centre and buttons 1 and 2 move out
        // to ±280.
        if (button3Icon != null) {
            button3 = IconWithBG(hudLayer, button3Icon, "hex color")
            // Every click handler hides the popup first and then runs its callback.
            button3.setOnClick {
                hide()
                onButton3()
            }

            // Button 3 slides from the top, and buttons 1 and 2 slide from the left and right, so
            // each enters from its nearest edge.
            addButton(button1, -shift * 2F, Align.left)
            addButton(button3, 0F, Align.top)
            addButton(button2, shift * 2F, Align.right)
        } else {
            addButton(button1, -shift, Align.left)
            addButton(button2, shift, Align.right)
        }

        button1.setOnClick {
            hide()
            onButton1()
        }

        button2.setOnClick {
            hide()
            onButton2()
        }

    }

    /**
     * Places the button at the screen centre plus xShift and centres it vertically, then works out
     * its off-screen point from sliderAlign. An align other than top, left or right leaves both
     * hidden coordinates at zero.
     */
    private fun addButton(button : IconWithBG, xShift: Float, sliderAlign : Int) {
        val x = GP.widthPx / 2F + xShift
        val y = GP.heightPx / 2f - button.image.height / 2F

        var xHidden = 0F
        var yHidden = 0F

        // the positions on the screen that ensure that
        // the button goes beyond the edges of the screen
        when (sliderAlign) {
            // Example: a button at x=400 with width 100 sliding left gets xHidden = -500.
            Align.top -> yHidden = -y - button.image.height
            Align.left -> xHidden = -x - button.image.width
            Align.right -> xHidden = x + button.image.width
        }

        // The Slider gets both the on-screen and the hidden coordinates, and show() and hide()
        // later drive it between them.
        button.addModifier(Slider()).setup(x, y, xHidden, yHidden)
    }

    /**
     * The background is raised first and the buttons last. If each call lifts its target above the
     * rest, this order leaves the buttons on top of the caption and the background.
     */
    private fun bringToFront() {
        hudLayer.bringToFront(bg)
        hudLayer.bringToFront(caption)

        hudLayer.bringToFront(button1.image)
        hudLayer.bringToFront(button1.icon)
        hudLayer.bringToFront(button2.image)
        hudLayer.bringToFront(button2.icon)

        if (button3Icon != null) {
            hudLayer.bringToFront(button3.image)
            hudLayer.bringToFront(button3.icon)
        }
    }

    /**
     * Starts the fade-out and the slider hide, then passes true to hudLayer.setVisibility for the
     * buttons. show() mirrors this with false.
     */
    private fun hide() {
        bgFader.fadeOut()
        caption.alphaFader.fadeOut()

        button1.getModifier(Slider::class)!!.hide()
        button2.getModifier(Slider::class)!!.hide()

        if (button3Icon != null) {
            button3.getModifier(Slider::class)!!.hide()
            hudLayer.setVisibility(true, button1, button2, button3)
        } else {
            hudLayer.setVisibility(true, button1, button2)
        }
    }

    fun show() {
        bringToFront()

        bgFader.fadeIn()
        caption.alphaFader.fadeIn()

        button1.getModifier(Slider::class)!!.show()
        button2.getModifier(Slider::class)!!.show()

        if (button3Icon != null) {
            button3.getModifier(Slider::class)!!.show()
            hudLayer.setVisibility(false, button1, button2, button3)
        } else {
            hudLayer.setVisibility(false, button1, button2)
        }
    }

    override fun setPosition(x: Float, y: Float) {
        // The constructor fixes the layout to the screen centre, so any attempt to move the popup
        // throws.
        throw MossException("YesNoDialog.setPosition() not implemented.")
    }

    override fun update() {
        super.update()

        bgFader.update()
        // The background is hidden once its alpha reaches zero and shown again as soon as a
        // fade-in raises the alpha.
        bg.isVisible = bg.color.a > 0F
    }
}
