/*
 * Builds the end-of-mission screen, which stays inactive until showMissionAccomplished or
 * showMissionFailed is called. The init block creates the widgets, gives each one a Slider with a
 * start point and a travel distance, and fills the stats bars from the stored mission data. Each
 * show method records the outcome, sets staggered Slider delays, starts the slides and activates
 * the layer. A successful run also shows the stats bars and the ad button, while a failed run
 * shows the respawn offer. update() drives the points animator and a hint timer.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.events.LoadSceneEvent
import com.talradex.moss.utils.Timer

class FinalScreenHUD(hud: HUD) : MessageHUD(hud, false) {
    private val levelName: LevelNameLabel
    private val missionNo: LabelWithBG
    private val restartMission: IconWithBG
    private val respawn: RespawnForAdButton
    private val goToMainMenu: IconWithBG
    val statsBars: MissionStatsBars
    private val rewardedAdButton: PropellersForAdButton
    /**
     * This timer is restarted only by showMissionAccomplished, so the stats hint in update appears
     * only after a successful mission.
     */
    private val statsHintDelay: Timer = Timer().set(15f, false)
    val sceneParams: MissionSceneParams
    private val pointsAnimator: FinalScreenPointsAnimator
    /**
     * Set by whichever show method ran last, and read by setupDelays and show to pick the success
     * or failure layout.
     */
    private var missionSuccessful: Boolean = false
    /**
     * Restarted when the level name slide arrives, in the onArrived callback assigned in show.
     */
    private val finalTimer: Timer

    /**
     * The cast runs on every access, and the init block relies on the scene being a MissionScene.
     */
    val scene: MissionScene
        get() = hud.scene as MissionScene

    init {

        levelName = LevelNameLabel(this)
        missionNo = LabelWithBG(this, "moss-M.otf")
        restartMission = IconWithBG(this, "restart icon", "hex color")
        respawn = RespawnForAdButton(this)
        goToMainMenu = IconWithBG(this, "right arrow icon", "hex color")
        statsBars = MissionStatsBars(this)
        rewardedAdButton = PropellersForAdButton(this)

        sceneParams = this.scene.params as MissionSceneParams
        pointsAnimator = FinalScreenPointsAnimator(this)

        finalTimer = Timer().set(4f, false)

        statsBars.setup(
                GP.widthPx * 0.39183673f, GP.heightPx * 0.55f,
                false, false,
                0.5f, true
        )

        // The level name already carries a Slider, so it is looked up rather than added, and it is
        // set up only when found.
        var mod: Slider? = levelName.getModifier<Slider>(Slider::class)
        if (mod != null) {
            mod.setup(0.5f * GP.widthPx, 0.8f * GP.heightPx,
                    0.0f, GP.heightPx * 0.2f + levelName.image.height * 1.1f)
        }

        // The next three widgets sit at 1.05, 1.15 and 1.37 level-name widths to the right. Their
        // third setup argument is the distance to the right screen edge plus missionNo's width,
        // for example widthPx 1000, x 600 and width 50 give 450.
        val x = levelName.image.x + levelName.image.width * 1.05f
        val y = GP.heightPx * 0.87708336f
        mod = missionNo.addModifier<Slider>(Slider())
        mod.setup(x, y, GP.widthPx - x + missionNo.image.width, 0.0f)

        val x1 = levelName.image.x + levelName.image.width * 1.37f
        val y1 = GP.heightPx * 0.8375f
        mod = goToMainMenu.addModifier<Slider>(Slider())
        mod.setup(x1, y1, GP.widthPx - x1 + missionNo.image.width, 0.0f)

        // The newMission flag is copied to the worlds menu params here, before any button is
        // tapped.
        GP.worldsMenuSceneParams.newMission = scene.newMission
        // Despite the field name, this click loads sceneParams.nextSceneParams.
        goToMainMenu.setOnClick {
            GP.game.eventsManager.emit(LoadSceneEvent(sceneParams.nextSceneParams))
        }

        val x2 = levelName.image.x + levelName.image.width * 1.15f
        val y2 = GP.heightPx * 0.75f
        mod = restartMission.addModifier<Slider>(Slider())
        mod.setup(x2, y2, GP.widthPx - x2 + missionNo.image.width, 0.0f)
        // The restarted flag is set on the same params object that is then reloaded.
        restartMission.setOnClick {
            sceneParams.restarted = true
            GP.game.eventsManager.emit(LoadSceneEvent(sceneParams))
        }

        mod = respawn.addModifier<Slider>(Slider())
        mod.setup(
                GP.widthPx - respawn.image.width * 0.6f, respawn.image.height * 0.7f,
                0.0f, -GP.heightPx - respawn.image.height * 2.0f, 1f
        )

        pointsAnimator.setup()
        // Labels and bars show stored bests before any slide starts, so show only has to reveal
        // them.
        updateStatsData(sceneParams.level, sceneParams.mission)

        mod = rewardedAdButton.addModifier<Slider>(Slider())
        mod.setup(
                GP.widthPx - rewardedAdButton.image.width * 0.6f, rewardedAdButton.image.height * 0.7f,
                0.0f, -GP.heightPx - rewardedAdButton.image.height * 2.0f, 3f
        )
    }

    private fun addBurstEffects() {
        var mod: Slider? = getLevelNameMod()
        if (mod != null) {
            mod.addBurstEffect()
        }
        statsBars.addBurstEffect()
    }

    private fun getLevelNameMod(): Slider? =
            levelName.getModifier<Slider>(Slider::class)

    private fun getMissionNoMod(): Slider? =
            missionNo.getModifier<Slider>(Slider::class)

    private fun getNextMissionMod(): Slider? =
            goToMainMenu.getModifier<Slider>(Slider::class)

    private fun getRestartMissionMod(): Slider? =
            restartMission.getModifier<Slider>(Slider::class)

    /**
     * Slides are spaced 0.3s apart. On success they are offset by the trophies bar delay, so a
     * delay of 2 gives 2.3, 2.6 and 2.9. On failure the delays are 0.3, 0.6 and 0.9.
     */
    private fun setupDelays() {
        var delay = 0f
        if (missionSuccessful)
            delay = statsBars.trophiesBarModifier.delay

        val missionNoMod = getMissionNoMod()
        missionNoMod?.delay = 1f * 0.3f + delay

        val restartMissionMod = getRestartMissionMod()
        restartMissionMod?.delay = 2f * 0.3f + delay

        val nextMissionMod = getNextMissionMod()
        nextMissionMod?.delay = delay + 3f * 0.3f
    }

    private fun show() {
        if (missionSuccessful) {
            // A found chest both refreshes the chest bar here and changes which bar
            // setOnAnimationsFinished hooks.
            val hasTreasureChest: Boolean = scene.stats.storeIdChestFound != null
            if (hasTreasureChest)
                statsBars.refreshTreasureChestStatus(false)

            statsBars.show(sceneParams, hasTreasureChest)

            // The non-null assertion relies on the Slider added to this button in init.
            rewardedAdButton.getModifier(Slider::class)!!.show()
        } else {
            // the respawn offer appears only once the minimum interval since the last respawn has passed
            if (System.currentTimeMillis() - GP.settings.lastRespawnTime >= GP.minRespawnInterval) {
                val respawnMod = respawn.getModifier<Slider>(Slider::class)
                respawnMod?.show()
            }
        }

        val nextMissionMod = goToMainMenu.getModifier<Slider>(Slider::class)
        nextMissionMod?.show()

        var mod: Slider? = getLevelNameMod()
        // The callback rewrites the level name when the slide runs.
        mod?.show {
            levelName.updateName(sceneParams.level)
        }

        mod = getLevelNameMod()
        // When the level name slide arrives, the final sound plays and finalTimer starts.
        mod?.onArrived = {
            scene.audio.play("fs-522240-final.ogg")
            finalTimer.restart()
        }

        mod = getMissionNoMod()
        mod?.show()

        val restartMissionMod = getRestartMissionMod()
        restartMissionMod?.show()
    }

    /**
     * The callback goes on the bar that animates last: the chest bar when a chest was found,
     * otherwise the trophies bar. It replaces any earlier onArrived on that bar.
     */
    fun setOnAnimationsFinished(
            onAnimationsFinished: (() -> Unit)) {
        if (scene.stats.storeIdChestFound != null)
            statsBars.treasureChestBarModifier.onArrived = onAnimationsFinished
        else
            statsBars.trophiesBarModifier.onArrived = onAnimationsFinished
    }

    fun onStatsAnimationFinished() {
    }

    private fun updateStatsData(
            level: Int,
            mission: Int) {
        // level and mission are zero-based indices. The label shows mission + 1, so mission 0 is
        // displayed as "1".
        val missionData = GP.gameState.levels.get(level).missions.get(mission)

        levelName.updateName(level)
        missionNo.label.setTextAndSize((mission + 1).toString())

        statsBars.refreshPoints(0, scene.stats.gameTotalPointsBeforeMission, missionData.bestPoints)

        statsBars.refreshDuration(
                scene.stats.duration, missionData.bestDuration)
        statsBars.refreshTrophies(
                scene.stats.trophiesCount, missionData.bestTrophiesCount)
    }

    fun showMissionAccomplished() {
        missionSuccessful = true
        // The worlds menu receives this run's points.
        GP.worldsMenuSceneParams.lastMissionNewPoints = scene.stats.inMissionPoints
        hud.findLayer(GameHUD::class.java).deactivate()

        addBurstEffects()
        setupDelays()
        show()
        // setupDelays must run before show so the delays are in place when the slides start.
        activate()

        statsHintDelay.restart()
        message.bringToFront()
    }

    fun showMissionFailed(failureMessage: String? = null) {
        missionSuccessful = false
        hud.findLayer(GameHUD::class.java).deactivate()
        // The stats bars are hidden on failure, and show skips them because missionSuccessful is
        // false.
        statsBars.deactivate()

        setupDelays()
        show()
        activate()
        message.bringToFront()

        // The message is shown only when a failure text is passed.
        failureMessage?.let {
            message.show(failureMessage, true, true)
        }
    }

    override fun update() {
        super.update()

        pointsAnimator.update()

        // When the 15-second timer reports justStopped, the stats hint message is shown.
        val state = statsHintDelay.update()
        if (state.justStopped) {
            message.show(GP.i18n.get("STATS_GET_MORE_INFO"), true, true)
        }
    }
}
