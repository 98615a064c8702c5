/*
 * The HUD for the worlds menu. Its init builds sliding controls, subscribes to back, level and
 * mission selection events, and activates the HUD. afterSceneConstruction reads the saved level,
 * slides in the name and mission labels, and starts the points counter. Play loads the mission
 * chosen by the latest events, while back and the back button load the main menu. showControls and
 * hideControls toggle the panels together and emit an event that turns mission selection on or
 * off.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.MissionSceneParamsList
import com.talradex.moss.WorldsMenuSceneParams
import com.talradex.moss.events.BackButtonPressedEvent
import com.talradex.moss.events.EnableMissionSelectionEvent
import com.talradex.moss.events.LevelSelectedEvent
import com.talradex.moss.events.LoadSceneEvent
import com.talradex.moss.events.MissionSelectedEvent

class WorldsMenuHUD(hud: HUD) : MessageHUD(hud) {
    private val levelName = LevelNameLabel(this)
    private val missionNo = LabelWithBG(this,"moss-M.otf")

    private val pointsIcon = AnimatedPointsHexIcon(this)
    private val missionPopup = WorldsMenuMissionStatsBars(this)
    private val trophiesList = TrophiesPresentation(this)

    private val play = IconWithBG(this, "play icon","hex color")
    private val back = IconWithBG(this, "right arrow icon","hex color")
    private val blimpSelection = BlimpSelectorIcon(this)

    var level: Int = 0
    var mission: Int = 0

    init {
        GP.game.eventsManager.subscribe(hud.scene, BackButtonPressedEvent::class, this::onEvent)

        (levelName.getModifier(Slider::class) as Slider).setup(GP.widthPx / 2f, GP.heightPx * 0.92f, 0f, GP.heightPx * 0.15f)

        // Places the mission number to the right of the level name's background, its centre half
        // its own width past that edge.
        val x = levelName.image.x + levelName.image.width + missionNo.image.width / 2f
        val y = GP.heightPx * 0.87708336f
        // The distance from y to one label height above the screen top, so shifting by it moves
        // the label fully off screen.
        val hiddenShiftY = GP.heightPx - y + missionNo.image.height
        missionNo.addModifier(Slider()).setup(x, y, 0f, hiddenShiftY)

        pointsIcon.setPosition(GP.widthPx * 0.1f, GP.heightPx * 0.88f)
        pointsIcon.addSlider(0f, pointsIcon.counter.image.height * 2.5f).show()

        back.icon.setOrigin(Align.center)
        // Flipping the right-arrow icon about its centre makes it point left. The origin is set
        // first so the flip does not move it.
        back.icon.setScale(-1f, 1f)
        back.setOnClick { exitToMainMenu() }
        // The back button sits just left of the points icon and is shifted left to hide.
        back.addModifier(Slider()).setup(pointsIcon.x - back.image.width * 0.95f, pointsIcon.y + back.image.height * 0.3f, -back.image.width * 2.5f, 0f).show()

        play.clickSound = "fs-403005-confirmation.ogg"
        play.soundVolFactor = 0.5f
        play.setOnClick {
            // Casts the entry at the current level to Level and takes the mission chosen in the
            // last MissionSelectedEvent. The restarted flag is cleared only for
            // MissionSceneParams.
            val p = (GP.msp.levels[level] as MissionSceneParamsList.Level).missions[mission]
            if (p is MissionSceneParams) {
                p.restarted = false
            }
            GP.game.eventsManager.emit(LoadSceneEvent(p))
        }
        play.addModifier(Slider()).setup(GP.widthPx * 0.95f, GP.heightPx * 0.1f, 0f, -play.image.height * 2f).show()

        blimpSelection.setPosition(GP.widthPx * 0.05f, GP.heightPx * 0.1f)

        GP.game.eventsManager.subscribe(hud.scene, LevelSelectedEvent::class, this::onEvent)
        GP.game.eventsManager.subscribe(hud.scene, MissionSelectedEvent::class, this::onEvent)

        activate()
    }

    private fun exitToMainMenu() {
        GP.game.eventsManager.emit(LoadSceneEvent(GP.mainMenuSceneParams))
    }

    override fun afterSceneConstruction() {
        super.afterSceneConstruction()
        level = GP.settings.selectedLevel

        (levelName.getModifier(Slider::class) as Slider).show {
            levelName.updateName(level)
        }
        (missionNo.getModifier(Slider::class) as Slider).show {
            missionNo.label.setTextAndSize((mission + 1).toString())
        }

        // If the game state holds 120 points and the last mission added 20, the counter starts at
        // 100 and counts up to 120. Resetting the value afterwards stops the gain from replaying.
        val newPoints = (hud.scene.params as WorldsMenuSceneParams).lastMissionNewPoints
        pointsIcon.points = GP.gameState.points - newPoints
        pointsIcon.setTargetPoints(pointsIcon.points + newPoints)
        hud.scene.params.lastMissionNewPoints = 0
    }

    fun hideControls() {
        missionPopup.hide()
        // The !! relies on the slider added to pointsIcon in init.
        pointsIcon.slider!!.hide()
        (play.getModifier(Slider::class) as Slider).hide()
        (back.getModifier(Slider::class) as Slider).hide()
        GP.game.eventsManager.emit(EnableMissionSelectionEvent(false))
    }

    fun onEvent(event: BackButtonPressedEvent) {
        exitToMainMenu()
    }

    fun onEvent(event: LevelSelectedEvent) {
        level = event.level
        (levelName.getModifier(Slider::class) as Slider).hideAndShow()
    }

    fun onEvent(event: MissionSelectedEvent) {
        mission = event.missionIndex
        missionPopup.updateMissionData()
        (missionNo.getModifier(Slider::class) as Slider).hideAndShow()

        // These hints appear only when the chosen mission matches the player's saved progress:
        // world 0 mission 1, or world 1 mission 0.
        if (event.levelIndex == 0 && mission == 1 && GP.gameState.level == 0 && GP.gameState.mission == 1) {
            message.show(GP.i18n.get("PLAY_PREVIOUS_MISSION"), false, true)
        }
        if (event.levelIndex == 1 && mission == 0 && GP.gameState.level == 1 && GP.gameState.mission == 0) {
            message.show(GP.i18n.get("SWITCH_WORLDS"), false, true)
        }
    }

    fun showControls() {
        missionPopup.show()
        pointsIcon.slider!!.show()
        (play.getModifier(Slider::class) as Slider).show()
        (back.getModifier(Slider::class) as Slider).show()
        GP.game.eventsManager.emit(EnableMissionSelectionEvent(true))
    }

    override fun update() {
        super.update()
        // The popup and the trophy list are updated here each frame.
        missionPopup.update()
        trophiesList.update()
    }
}
