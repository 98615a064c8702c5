package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.utils.Utils

/**
 * Builds a store item panel with a translucent background, a wrapped description, a chest shown
 * while locked, and a buy button. The button's price is shown with either a currency symbol or a
 * propeller icon. Its Slider moves the panel in from the right. setPosition lays out every part
 * relative to the background and places the price group on the button last. setLocked and
 * setButtonEnabled switch between the locked, dimmed and buyable states.
 */
open class StoreItemBarDetailsHUD(
    hudLayer: HUDLayer,
    descText: String, private val ifCurrencyPrice: Boolean, // false = price shown with propeller icon
    buttonCaption: String) : HUDLayer.Element(hudLayer) {
    /**
     * Keeps the unlocked text so that setLocked(false) can restore it after the locked message has
     * replaced the label.
     */
    private var descText: String = descText
    private val background: Icon = Icon(hudLayer, Color(1f, 1f, 1f, 0.8f))
    private val desc: Label = Label(hudLayer, "moss-S.otf", descText)
    private val chest: Icon = Icon(hudLayer, "treasure chest")
    private val buyButton: LabelWithBG = LabelWithBG(hudLayer, "moss-S.otf", buttonCaption, "wide hexagon color")
    private val buyPrice: Label = Label(hudLayer, "moss-S.otf", "err")
    private val buyPropeller: Icon = Icon(hudLayer, "mini propeller")
    private val buyCurrency: Label = Label(hudLayer, "moss-S.otf", "")
    /**
     * Read when the button is clicked, not when the handler is set, so setOnClick and
     * setButtonEnabled can be called in either order.
     */
    private var buyButtonClickable = true
    private var locked = true
    var buttonLabelAlignedLeft: Boolean = true
    private var chestHidden = false
    val slider: Slider = this.addModifier(Slider())

    init {
        background.image.setSize(GP.widthPx * 0.25f, GP.heightPx * 0.7f)
        desc.setWrap(true)
        desc.setWidth(background.image.width * 0.9f)
        // The background is 0.25 × widthPx wide, so the panel's x is 0.855 × widthPx; the hidden x
        // adds 0.325 × widthPx and reaches 1.18 × widthPx.
        slider.setup(GP.widthPx * 0.98f - background.image.width / 2f,
            GP.heightPx * 0.5f,
            background.image.width * 1.3f, 0f
        )
    }

    private fun updatePricePosition() {
        // update positioning of price and
        // currency or propeller icon
        val x = buyButton.image.getX(Align.center)
        val y = buyButton.image.getY(Align.center)
        // Both layouts right-align the group at 0.4 button widths right of the button's center; in
        // currency mode the price's right edge sits 1.2 symbol widths left of the symbol's right
        // edge.
        if (this.ifCurrencyPrice) {
            buyCurrency.setPosition(
                x + buyButton.image.width * 0.4f, y, Align.right
            )
            buyPrice.setPosition(
                buyCurrency.getX(Align.right) - buyCurrency.width * 1.2f,
                y, Align.right)
        } else {
            buyPrice.setPosition(
                x + buyButton.image.width * 0.4f, y, Align.right)
            // The propeller's x is one propeller width left of the price's left edge.
            buyPropeller.setPosition(
                buyPrice.getX(Align.right) - buyPrice.width - buyPropeller.image.width, y
            )
        }
    }

    fun hideChest() {
        chest.setVisible(false)
        chestHidden = true
    }

    fun setButtonEnabled(value: Boolean) {
        val alpha = if (value) 1f else 0.5f
        buyButton.label.color.a = alpha
        buyPrice.color.a = alpha
        buyCurrency.color.a = alpha
        buyPropeller.image.color.a = alpha
        this.buyButtonClickable = value
    }

    /**
     * Writes the label at once, even while locked; the locked text comes back only with the next
     * setLocked(true).
     */
    fun setDescription(description: String) {
        descText = description
        desc.setText(description)
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked

        // set desc text
        val locString = if (locked) GP.i18n.get("STORE_ITEM_LOCKED") else descText
        desc.setText(locString)

        // buy button and price
        buyButton.setVisible(!locked)
        buyPrice.setVisible(!locked)
        buyCurrency.setVisible(!locked && this.ifCurrencyPrice)
        buyPropeller.setVisible(!locked && !this.ifCurrencyPrice)

        // chest, if not hidden
        this.chest.setVisible(!chestHidden && locked)
    }

    fun setOnClick(onClick: () -> Unit) {
        buyButton.setOnClick(fun() {
            if (buyButtonClickable)
                onClick()
        })
    }

    override fun setPosition(x: Float, y: Float) {
        background.setPosition(x, y)
        // The button sits half the background height below y.
        buyButton.setPosition(x, y - background.image.height * 0.5f)

        if (buttonLabelAlignedLeft)
            // Keeps the label's current vertical center and moves only its horizontal center, to
            // 0.35 button widths left of x.
            buyButton.label.setPosition(
                x - buyButton.image.width * 0.35f,
                buyButton.label.getY(Align.center),
                Align.center
            )

        desc.setPosition(background.image.getX(Align.center) + 0f,
            background.image.getY(Align.center) - 0f, Align.center)

        chest.setPosition(
            x + background.image.width / 2f - chest.image.width * 0.8f,
            y - background.image.height / 2 + chest.image.height * 0.8f)
        // Runs last because the price layout reads the button's new position.
        updatePricePosition()
    }

    /**
     * Both setPrice overloads re-lay out the price group, because changing the text changes the
     * widths that layout uses.
     */
    fun setPrice(price: Float, currencySymbol: String) {
        buyPrice.setTextAndSize(Utils.f(price))
        buyCurrency.setTextAndSize(currencySymbol)
        updatePricePosition()
    }

    fun setPrice(price: Int) {
        buyPrice.setTextAndSize(price.toString())
        updatePricePosition()
    }

    /**
     * Ignores the locked flag; a later setLocked overrides these visibilities.
     */
    fun setPriceVisible(price: Boolean, button: Boolean) {
        buyButton.setVisible(button)
        buyPrice.setVisible(price)
        buyCurrency.setVisible(price && this.ifCurrencyPrice)
        buyPropeller.setVisible(price && !this.ifCurrencyPrice)
    }
}
