package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Colors
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.Scene
import com.talradex.moss.gameobjects.Blimp
import com.talradex.moss.gameobjects.Home
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MiniMap(gameHUD: GameHUD) : HUDLayer.Element(gameHUD) {
    val background = Image(hudLayer, "minimap")
    private val flags = Array<Flag>()
    private lateinit var homes: Array<Home>
    private lateinit var blimp: Blimp
    private var blimpPos = Vector2()
    private var mapRadius = 0f
    private val xPos = GP.widthPx - background.width / 2 * 1.2f

    /**
     * A scaling factor that converts point of game world to a unit that suits the minimap.
     */
    private var scalingFactor = 0f

    /**
     * The HUD can have movable homes (as opposed to build homes)
     */
    private val movableHomes = Array<Home>()

    private var minX = Float.MAX_VALUE
    private var maxX = -Float.MAX_VALUE
    private var minZ = Float.MAX_VALUE
    private var maxZ = -Float.MAX_VALUE

    /** finds a scaling factor to scale the map such that it maps the largest
     * dimension (x or z), at least one unit, to the minimap diameter.
     */
    private fun calcScalingFactor(homes: Array<Home>) {
        for (home in homes) {
            // The bounds are never reset, so the extent only grows; later calls over movable homes
            // can widen the scale but never narrow it.
            minX = min(home.meetingPoint.x, minX)
            maxX = max(home.meetingPoint.x, maxX)
            minZ = min(home.meetingPoint.z, minZ)
            maxZ = max(home.meetingPoint.z, maxZ)
        }
        val maxDiff = max(abs(maxX - minX), abs(maxZ - minZ))
        scalingFactor = mapRadius / max(maxDiff, 1f)
    }

    /**
     * @return the angle that points in the blimp heading.
     */
    private val blimpAngle: Float
        get() = blimp.engines.yAngle - 180

    override fun afterSceneConstruction() {
        // create an model of the relevant springers in the game.
        homes = (hudLayer.hud.scene as Scene).gameObjectsManager.findAll(Home::class)
        val attachedHomes = homes.filter { it.attached }
        for (home in attachedHomes)
            movableHomes.add(home)

        mapRadius = background.width
        background.setColor(1f, 1f, 1f, 1f)
        for (home in homes)
            flags.add(Flag(home))
        blimp = hudLayer.hud.scene.gameObjectsManager.find(Blimp::class.java) as Blimp

        calcScalingFactor(homes)
    }

    override fun setPosition(x: Float, y: Float) {
        background.setPosition(x, y, Align.center)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        background.isVisible = visible
        for (flag in flags)
            flag.symbol.isVisible = visible
    }

    override fun update() {
        // Attached homes move, so the scale is rechecked every frame against their current meeting
        // points.
        calcScalingFactor(movableHomes)
        val blimpX = blimp.pos.x
        val blimpZ = blimp.pos.z
        // Z is negated into minimap y; flag positions use the same flip and must stay consistent
        // with it.
        blimpPos.set(blimpX, -blimpZ).scl(scalingFactor)
        for (flag in flags)
            flag.update()
    }

    /**
     * Represents the springers in the game and manages their representation in the HUD.
     * @param home The springer the flag is to represent.
     */
    inner class Flag(val home: Home) {
        var a = 0f
        val symbol = Image(hudLayer, "flag with shadow")
        private val tempV2 = Vector2()
        private val maxLen = mapRadius / 2f * 0.9f

        init {
            symbol.setColor(Colors.get(home.flagColor[0].uppercaseChar().toString()))
        }

        fun update() {
            if (!home.meetingPointObj.render) {
                symbol.isVisible = false
                return
            }
            symbol.isVisible = visible
            // position the flag symbol
            tempV2.set(home.meetingPoint.x * scalingFactor, -home.meetingPoint.z * scalingFactor)
            // Makes the flag position relative to the blimp, which is kept at the minimap centre.
            tempV2.add(-blimpPos.x, -blimpPos.y)
            val len = tempV2.len()
            // Far homes are pinned to the rim in the same direction and dimmed. With a width of
            // 200, maxLen is 90, so a flag 180 away is scaled by 0.5.
            if (len > maxLen) {
                tempV2.scl(maxLen / len)
                symbol.color.a = 0.7f
            } else {
                symbol.color.a = 1f
            }

            // Rotation is about the origin, so it must happen before the offset to the background
            // centre.
            tempV2.rotate(-blimpAngle)
            tempV2.add(background.cx, background.cy)
            symbol.setPosition(tempV2.x, tempV2.y)
        }

    }


}
