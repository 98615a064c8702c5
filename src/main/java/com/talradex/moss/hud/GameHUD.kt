/*
 * Builds the in-mission HUD layer: a pause button with an abort dialog, a points counter, a perks
 * panel, a meter, a minimap and one status icon per man. Scene events fill the `manStateIcons`
 * map, keyed by man id, and later update those icons. `update` copies the mission's points into
 * the counter each frame and ticks every man icon. Pausing sets the scene's paused flag and slows
 * the dynamics world; the dialog's three buttons leave to the worlds menu, resume, or reload the
 * mission. Several casts assume the HUD's scene is a `MissionScene`.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.ArrayMap
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.Scene
import com.talradex.moss.events.BackButtonPressedEvent
import com.talradex.moss.events.LoadSceneEvent
import com.talradex.moss.events.ManCreatedEvent
import com.talradex.moss.events.ManStateChangeEvent
import com.talradex.moss.gameobjects.Tornado
import com.talradex.moss.gameobjects.Wind

class GameHUD(hud: HUD) : MessageHUD(hud) {
    val rightIconsYPos = GP.heightPx * 0.86f
    override val message = HintMessage(this)
    private val trophy = TrophyAnimationManager(this)
    private val pointsCounter = AnimatedPointsHexIcon(this)
    val manStateIcons = ArrayMap<String, ManIcon>()

    private val pause = IconWithBG(this, "pause", "hex color")
    private val yesNoDialog = ButtonsPopup(this, GP.i18n["ABORT_MISSION"], "right arrow icon", "x", "restart icon")

    /**
     * These positions are derived from the pause image width, so `pause` must be declared above
     * them, because property initializers run in declaration order.
     */
    val leftIconsXPos = pause.image.width * 0.7f
    val leftIconsYPos = GP.heightPx - pause.image.width * 0.7f
    private val meter = Meter(this)

    val miniMap = MiniMap(this)

    init {
        PerksPanel(this).setPosition(GP.widthPx * 0.96f, GP.heightPx * 0.6f)
        // The points counter sits to the right of the pause button, 1.15 pause widths further
        // along x, on the same row.
        pointsCounter.setPosition(leftIconsXPos + pause.image.width * 1.15f, leftIconsYPos)

        pause.setPosition(leftIconsXPos, leftIconsYPos)
        pause.setOnClick { pauseAndAsk() }

        // Subscriptions are registered against `hud.scene`, so they are scoped to that scene.
        GP.game.eventsManager.subscribe(hud.scene, ManCreatedEvent::class, this::onEvent)
        GP.game.eventsManager.subscribe(hud.scene, ManStateChangeEvent::class, this::onEvent)
        GP.game.eventsManager.subscribe(hud.scene, BackButtonPressedEvent::class, this::onEvent)

        yesNoDialog.onButton1 = {
            GP.game.eventsManager.emit(LoadSceneEvent(GP.worldsMenuSceneParams))
        }
        // Mirrors the right-arrow icon horizontally about its centre so that it points left.
        yesNoDialog.button1.icon.setOrigin(Align.center)
        yesNoDialog.button1.icon.setScale(-1f, 1f)

        // Undoes `pauseAndAsk` by clearing the paused flag and restoring the dynamics delta factor
        // to 1.
        yesNoDialog.onButton2 = {
            hud.scene.paused = false
            val scene = hud.scene as MissionScene
            scene.dynamicsWorld.deltaFactor = 1f
        }

        // Reuses the current scene params with `restarted` set and loads them again.
        yesNoDialog.onButton3 = {
            val params = hud.scene.params as MissionSceneParams
            params.restarted = true
            GP.game.eventsManager.emit(LoadSceneEvent(params))
        }

        message.displayHint()

        activate()
    }

    private fun onEvent(event: ManCreatedEvent) {
        val manIconTextureName = event.manIconTextureName
        val manIcon = ManIcon(this, manIconTextureName, hud.scene as Scene)
        // The slot index is the map size before insertion, so the first man gets slot 0, the
        // second slot 1, and so on.
        manIcon.setVerticalPosition(manStateIcons.size)
        manStateIcons.put(event.manId, manIcon)
    }

    private fun onEvent(event: ManStateChangeEvent) {
        // Looks up the icon that `ManCreatedEvent` registered under this man id.
        val manIcon = manStateIcons[event.man.id]
        // The three checks are independent ifs, so when several flags are true the later branch
        // applies last; for example, `hide` runs after `setToBlimp`.
        if (event.man.isReadyForPickup) {
            manIcon.setToHourglass(event.man.srcHome!!.flagColor)
        }
        if (event.man.isFlying) {
            manIcon.setToBlimp(event.man.dstHome!!.flagColor)
        }
        if (event.man.isRunningToOrAtHome) {
            manIcon.hide()
        }
    }

    override fun afterSceneConstruction() {
        super.afterSceneConstruction()
        // The minimap's x is moved in from the right edge by 0.6 of its background width; a 200 px
        // background gives 120 px.
        miniMap.setPosition(GP.widthPx - miniMap.background.width / 2f * 1.2f, rightIconsYPos)
        // The wind icon appears only when the scene holds a `Wind` or a `Tornado` object, so this
        // check runs after the scene is built rather than in `init`.
        if ((hud.scene as Scene).gameObjectsManager.find(Wind::class.java) != null || hud.scene.gameObjectsManager.find(Tornado::class.java) != null) {
            val wind = Icon(this, "wind")
            wind.clickEnabled = false
            wind.setPosition(GP.widthPx - wind.image.width * 0.7f, GP.heightPx - wind.image.height * 0.7f)
        }
        meter.bringToFront()
    }

    fun onEvent(event: BackButtonPressedEvent) {
        // Back presses are ignored while this layer is inactive.
        if (!isActive) {
            return
        }
        pauseAndAsk()
    }

    private fun pauseAndAsk() {
        hud.scene.paused = true
        val scene = hud.scene as MissionScene
        // Uses a tiny non-zero delta factor rather than zero; the resume button sets it back to 1.
        scene.dynamicsWorld.deltaFactor = 0.00000000001f
        yesNoDialog.show()
    }

    override fun update() {
        super.update()
        trophy.update()
        // The target is refreshed each frame from the mission stats, and the counter animates
        // toward it.
        pointsCounter.setTargetPoints((hud.scene as MissionScene).stats.inMissionPoints)
        for (manIcon in manStateIcons) {
            manIcon.value.update()
        }
    }
}
