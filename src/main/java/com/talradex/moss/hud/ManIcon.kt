/*
 * Draws one crew icon in the HUD's left column: a hex with a portrait, a flag badge below and to
 * the right of it, and an action badge showing either a blimp or an hourglass. The icon is always
 * in one of three states. setToBlimp, setToHourglass and hide each set the state, and then
 * updateFader tells every image's alpha fader whether to fade in or out. setVerticalPosition
 * places the whole group by row index. setVisibility switches all seven images on or off directly,
 * apart from the fading.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Colors
import com.badlogic.gdx.utils.Align
import com.talradex.moss.Scene
import kotlin.random.Random

class ManIcon(val gameHUD: GameHUD, textureName: String, val scene: Scene) :
    HUDLayer.Element(gameHUD) {
    private enum class State {HOURGLASS, BLIMP, HIDDEN }
    private var state = State.HIDDEN
    private val manHex = Image(gameHUD, "hex")
    private val manIcon = Image(gameHUD, textureName)
    val flagHex = Image(gameHUD, "hex4")
    private val flagFG = Image(gameHUD, "flag 2")
    private val flagBG = Image(gameHUD, "flag 2 - canvas")
    private val actionBlimp = Image(gameHUD, "blimp hex")
    private val actionHourglass = Image(gameHUD, "hourglass hex")
    /**
     * Picked once per icon, in the range [1.1, 1.2), and shared by all seven faders so the parts
     * of one icon fade together while separate icons drift slightly apart.
     */
    private val fadingDuration = Random.nextFloat() * 0.1f + 1.1f
    var disabled = false
    init {
        // The hex and portrait use 0.5f, 1f as their first two arguments, while the badges and
        // flag below use 0f, 1f and two extra arguments.
        manHex.alphaFader.setupFading(0.5f, 1f, false, fadingDuration)
        manIcon.alphaFader.setupFading(0.5f, 1f, false, fadingDuration)
        flagHex.alphaFader.setupFading(0f, 1f, false, fadingDuration, 0f, true)
        flagFG.alphaFader.setupFading(0f, 1f, false, fadingDuration, 0f, true)
        flagBG.alphaFader.setupFading(0f, 1f, false, fadingDuration, 0f, true)
        actionBlimp.alphaFader.setupFading(0f, 1f, false, fadingDuration, 0f, true)
        actionHourglass.alphaFader.setupFading(0f, 1f, false, fadingDuration, 0f, true)
    }
//-----------------------------------------------------------------------------------------------------------------
    private fun setFlagColor(icon: Image, color: String) {
        // The lookup key is only the first character, uppercased, so "red" and "Rose" both look up
        // "R". An empty string throws here.
        icon.color = Colors.get(color[0].uppercaseChar().toString())
        // Alpha is cleared right after the colour is assigned, so opacity is left to the fader.
        icon.color.a = 0f
    }
    /**
     * Only the flag canvas is tinted; flagFG keeps its own colour.
     */
    private fun setFlagColor(color: String) {setFlagColor(flagBG, color)}
//-----------------------------------------------------------------------------------------------------------------
    private fun updateFader() {
        // HIDDEN fades everything out. BLIMP and HOURGLASS both fade in the hex, portrait and
        // flag, and differ only in which action badge fades in.
        flagHex.alphaFader.fadeInOut(state != State.HIDDEN)
        flagBG.alphaFader.fadeInOut(state != State.HIDDEN)
        flagFG.alphaFader.fadeInOut(state != State.HIDDEN)
        actionBlimp.alphaFader.fadeInOut(state == State.BLIMP)
        actionHourglass.alphaFader.fadeInOut(state == State.HOURGLASS)
        manHex.alphaFader.fadeInOut(state != State.HIDDEN)
        manIcon.alphaFader.fadeInOut(state != State.HIDDEN)
    }
//-----------------------------------------------------------------------------------------------------------------
    fun hide() {
        state = State.HIDDEN
        updateFader()
    }
//-----------------------------------------------------------------------------------------------------------------
    override fun setPosition(x: Float, y: Float) {TODO("Not yet implemented")}
    /**
     * The state must be set before updateFader, because updateFader reads it to choose what to
     * fade.
     */
    fun setToBlimp(flagColor: String) {
        state = State.BLIMP
        setFlagColor(flagColor)
        updateFader()
    }
//-----------------------------------------------------------------------------------------------------------------
    fun setToHourglass(flagColor: String) {
        state = State.HOURGLASS
        setFlagColor(flagColor)
        updateFader()
    }
//-----------------------------------------------------------------------------------------------------------------
    fun setVerticalPosition(no: Int) {
        val x = gameHUD.leftIconsXPos
        // Rows are zero-based, but row 0 already sits one step below leftIconsYPos. For example,
        // with an icon height of 40, each step is 72, so row 0 is at leftIconsYPos - 72 and row 2
        // is at leftIconsYPos - 216.
        val y = gameHUD.leftIconsYPos - (no+1)*(manIcon.height * 1.8f)
        manHex.setPosition(x, y, Align.center)
        manIcon.setPosition(x, y, Align.center)
        // The action badge sits up and to the right of the hex centre, offset by fractions of the
        // hex size so it scales with the texture.
        val badgeX = x + manHex.width*0.62f
        val badgeY = y + manHex.height*0.13f
        actionBlimp.setPosition(badgeX, badgeY, Align.center)
        actionHourglass.setPosition(badgeX, badgeY, Align.center)
        // The flag group sits below and to the right of the hex centre; all three flag images
        // share one centre so they stack exactly.
        val flagX = x + manHex.width*0.48f
        val flagY = y - manHex.height*0.43f
        flagHex.setPosition(flagX, flagY, Align.center)
        flagFG.setPosition(flagX, flagY, Align.center)
        flagBG.setPosition(flagX, flagY, Align.center)
    }
//-----------------------------------------------------------------------------------------------------------------
    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        manHex.isVisible = visible
        manIcon.isVisible = visible
        flagHex.isVisible = visible
        actionBlimp.isVisible = visible
        actionHourglass.isVisible = visible
        flagFG.isVisible = visible
        flagBG.isVisible = visible
    }
//-----------------------------------------------------------------------------------------------------------------
    override fun update() {
        if (!scene.paused && disabled) {

        }
    }
//-----------------------------------------------------------------------------------------------------------------
}
