/*
 * Draws an altitude dial near the top-right corner whose hand turns with the blimp's height. The
 * blimp is fetched from the MissionScene in afterSceneConstruction, so update must not run before
 * that. Each update maps the height onto a quarter turn, with the limits clamped to the active
 * blimp's meter range.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.gameobjects.Blimp
import kotlin.math.max
import kotlin.math.min

class Meter(val gameHUD: GameHUD) : HUDLayer.Element(gameHUD){
    /**
     * Stays unset until afterSceneConstruction; reading it before then throws.
     */
    private lateinit var blimp: Blimp
    private val background = Image(gameHUD, "meter dial")
    private val hand = Image(gameHUD, "meter hand")
    private val center = Vector2()
    private val meterAltSpan = GP.activeBlimpStoreItem.blimpEngineParams.meterMaxAlt -
            GP.activeBlimpStoreItem.blimpEngineParams.meterMinAlt
    init {
        // The dial centre is 0.7 dial widths left of the right edge and 2.5 dial heights below the
        // top.
        center.set(
            GP.widthPx - background.width*0.7f,
            GP.heightPx - background.height*2.5f
        )
        background.setPosition(center.x, center.y, Align.center)
        hand.setPosition(center.x, center.y, Align.center)
        // Centring the origin makes the hand rotate around the dial's centre instead of its
        // corner.
        hand.setOrigin(Align.center)
    }
//------------------------------------------------------------------------------------------------------------------
    override fun afterSceneConstruction() {
        // The cast throws if the HUD's scene is not a MissionScene.
        blimp = (gameHUD.hud.scene as MissionScene).blimp
    }
//------------------------------------------------------------------------------------------------------------------
    fun bringToFront() {
        gameHUD.bringToFront(background)
        gameHUD.bringToFront(hand)
    }
//------------------------------------------------------------------------------------------------------------------
    override fun setPosition(x: Float, y: Float) {}
//------------------------------------------------------------------------------------------------------------------
    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        background.isVisible = visible
        hand.isVisible = visible
    }
//------------------------------------------------------------------------------------------------------------------
    override fun update() {
        super.update()
        var handAngle = 0f
        // Above zero, the height is clamped to meterMaxAlt and negated. Below zero, it is clamped
        // to meterMinAlt and divided by it. For example, with a max of 1000, a height of 500 gives
        // -0.5, or -45 degrees, and 2000 clamps to -90. With a min of -200, a height of -100 gives
        // 0.5, or +45 degrees.
        if (blimp.pos.y >= 0) handAngle = -min(blimp.pos.y, GP.activeBlimpStoreItem.blimpEngineParams.meterMaxAlt)/
                GP.activeBlimpStoreItem.blimpEngineParams.meterMaxAlt
        else handAngle = max(blimp.pos.y, GP.activeBlimpStoreItem.blimpEngineParams.meterMinAlt)/
                GP.activeBlimpStoreItem.blimpEngineParams.meterMinAlt
        handAngle *= 90f

        hand.rotation = handAngle
    }
//------------------------------------------------------------------------------------------------------------------
}
