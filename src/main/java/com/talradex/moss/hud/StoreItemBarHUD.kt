/*
 * Draws one store row: a counter or tick icon followed by a wide bar that carries the item name
 * and a price, shown either as a number with a currency symbol or as a number with a propeller
 * image. Rows are moved vertically through scroll or setPosition. Each move recomputes x through
 * calcX, so a row near activeItemYPos slides right by up to half the bar width. It also fades the
 * row as it rises past topBorder and stops it taking touches above that line. setup must run
 * before slider is read, since it creates the Slider modifier, whose position updates also go
 * through calcX.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.gameobjects.StoreItem
import com.talradex.moss.utils.Utils
import kotlin.math.abs

class StoreItemBarHUD(
    hudLayer: HUDLayer,
    iconTexture: String,
    itemName: String,
    private val activeItemYPos: Float,
    private val currencyPrice: Boolean,
    private val propellerPrice: Boolean,
    private val stateIconType: StoreItem.StateIconType)
    : HUDLayer.Element(hudLayer) {

    private var initX = 0f
    /**
     * True until the first call to setCount that changes the count, so the initial value is set
     * without blinking the counter or tick.
     */
    private var initialization: Boolean
    lateinit var slider: Slider
    private val bar = Icon(hudLayer, "wide hexagon 3")
    private val counterIcon = IconWithCounterTick(hudLayer, iconTexture)
    private val itemName = Label(hudLayer, "moss-M.otf", itemName)
    private val price = Label(hudLayer, "moss-S.otf", "err")
    private val currency = Label(hudLayer, "moss-S.otf", "ERR")
    private val propeller = Image(hudLayer, "mini propeller")
    /**
     * Rows whose y lies above this line fade out, and they stop accepting touches once their lower
     * edge is past it.
     */
    private val topBorder = GP.heightPx * 0.75f
    val position = Vector2()
    private val burst = ParticleEffect2D(hudLayer, "Burst.2D.pfx")


    init {
        counterIcon.tickEnabled = stateIconType == StoreItem.StateIconType.tick
        counterIcon.counterTickVisible = stateIconType != StoreItem.StateIconType.none
        counterIcon.counter.addModifier(Blinker())
        counterIcon.tick.addModifier(Blinker())
        this.itemName.style.fontColor = Color(0f, 0f, 0f, 1f)
        initialization = true
    }

    private fun setAlpha(value: Float) {
        counterIcon.setAlpha(value)
        bar.image.color.a = value
        itemName.color.a = value
        price.color.a = value
        currency.color.a = value
        propeller.color.a = value
    }

    /**
     * Alpha is 1 at or below topBorder and falls linearly to 0 over one bar height above it. For
     * example, with a bar height of 100 and y = topBorder + 50, alpha is 0.5.
     */
    private fun updateAlpha() {
        val perc = 1f - MathUtils.clamp(
            (position.y - topBorder) /
                    bar.image.height * 1f, 0f, 1f)
        setAlpha(perc)
    }

    /**
     * The outer label is right-aligned at 97% of the bar width from the icon centre, and the
     * second element sits to its left with a gap of 2% of the bar width. If neither price flag is
     * set, nothing is moved.
     */
    private fun updatePricePosition() {
        val width = bar.image.width
        val x = counterIcon.image.getX(Align.center)
        val y = counterIcon.image.getY(Align.center)
        if (currencyPrice) {
            currency.setPosition(x + width * 0.97f, y, Align.right)
            price.setPosition(currency.getX(Align.right) - currency.width - width * 0.02f, y, Align.right)
        } else if (propellerPrice){
            price.setPosition(x + width * 0.97f, y, Align.right)
            propeller.setPosition(price.getX(Align.right) - price.width - width * 0.02f, y, Align.right)
        }
    }

    /**
     * At distFromCenterPerc 0, exp5In(1) = 1 gives initX + width/2. At 1, exp5In(0) = 0 gives
     * initX. The steep curve keeps most of the offset close to the centre.
     */
    fun calcX(distFromCenterPerc: Float): Float {
        return initX + Interpolation.exp5In.apply(1f - distFromCenterPerc) * bar.image.width * 0.5f
    }

    fun distFromCenter(): Float {
        return position.y - activeItemYPos
    }

    /**
     * Ranges from 0 at activeItemYPos to 1 at two bar heights away or more. For example, with a
     * height of 100 and a distance of -50, the result is 0.25.
     */
    fun distFromCenterPerc(): Float {
        return MathUtils.clamp(abs(distFromCenter()) / (bar.image.height * 2f), 0f, 1f)
    }

    fun getHeight(): Float {
        return bar.image.height
    }

    /**
     * A positive deltaY moves the row down. The returned fraction lets the caller pick the row
     * nearest the centre.
     */
    fun scroll(deltaY: Float): Float {
        position.y -= deltaY
        val distFromCenterPerc = distFromCenterPerc()
        setPosition(calcX(distFromCenterPerc), position.y)
        return distFromCenterPerc
    }

    /**
     * An unchanged value returns early, with no blink and no burst. The `!!` relies on the Blinker
     * modifiers added in init.
     */
    fun setCount(value: Int) {
        if (counterIcon.getCount() == value) return
        counterIcon.setCount(value)
        if (!initialization && stateIconType == StoreItem.StateIconType.counter) {
            counterIcon.counter.getModifier(Blinker::class)!!.blink()
        }
        if (!initialization && stateIconType == StoreItem.StateIconType.tick) {
            counterIcon.tick.getModifier(Blinker::class)!!.blink()
        }
        initialization = false
        burst.setPosition(position.x + bar.image.width / 2f, position.y)
        burst.start()
    }

    fun setCounterVisible(value: Boolean) {
        // Rows of type none never show the counter or tick, whatever value is passed.
        counterIcon.counterTickVisible = stateIconType != StoreItem.StateIconType.none && value
    }

    fun setGreyedOut(value: Boolean) {
        // Only the RGB of the Color set in init changes: 0.6 grey or 0 black. Alpha is left as
        // updateAlpha set it.
        val fontColorValue = if (value) 0.6f else 0f
        itemName.style.fontColor.r = fontColorValue
        itemName.style.fontColor.g = fontColorValue
        itemName.style.fontColor.b = fontColorValue
    }

    fun setItemName(name: String) {
        itemName.setText(name)
    }

    fun setOnClick(onClick: () -> Unit) {
        bar.setOnClick(onClick)
        counterIcon.setOnClick(onClick)
    }

    /**
     * The bar is placed past the icon's right edge, offset by 0.49 of the bar width. After
     * placing, price layout, alpha and touchability are recomputed from the new y, so every move
     * keeps them consistent.
     */
    override fun setPosition(x: Float, y: Float) {
        position.set(x, y)
        val width = bar.image.width
        counterIcon.setPosition(x, y)
        bar.setPosition(counterIcon.image.x + counterIcon.image.width + 0.49f * width, y)
        itemName.setPosition(x + width * 0.18f, y, Align.left)
        updatePricePosition()
        updateAlpha()
        val touchable =  if (position.y - getHeight() < topBorder) Touchable.enabled else Touchable.disabled
        counterIcon.image.touchable = touchable
        bar.image.touchable = touchable
        counterIcon.counter.image.touchable = touchable
        counterIcon.tick.image.touchable = touchable
    }

    /**
     * Utils.f formats the value, and the currency symbol sits right of it. The Int overload below
     * clears the currency text.
     */
    fun setPrice(value: Float, currencySymbol: String) {
        price.setTextAndSize(Utils.f(value))
        currency.setTextAndSize(currencySymbol)
        updatePricePosition()
    }

    fun setPrice(value: Int) {
        price.setTextAndSize(value.toString())
        currency.setTextAndSize("")
        updatePricePosition()
    }

    /**
     * The currency label and the propeller image appear only when their price flag was set for
     * this row.
     */
    fun setPriceVisible(value: Boolean) {
        price.setVisible(value)
        currency.setVisible(value && currencyPrice)
        propeller.setVisible(value && propellerPrice)
    }

    /**
     * initX is stored before the slider is created because calcX reads it. The slider starts from
     * (x, y) with a vertical value of -1.7 screen heights and the given delay. Its position hook
     * replaces x with calcX, so slide animations follow the same curve as scrolling.
     */
    fun setup(x: Float, y: Float, delay: Float) {
        initX = x
        slider = addModifier(Slider())
        slider.setup(x, y, 0f, -GP.heightPx * 1.7f, delay)
        slider.onPositionUpdate = { pos -> pos.x = calcX(distFromCenterPerc()) }
        slider.hidingInterpolation = Interpolation.circleIn
    }

}
