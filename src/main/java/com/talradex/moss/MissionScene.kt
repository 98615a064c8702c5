/*
 * Runs one mission. Men created and men finishing trips arrive as events, and when the last active
 * man finishes during play, a one-second timer checked in update triggers the successful finish.
 * That finish writes best results, trophies, awards and points into GP.gameState, moves the
 * selection to the next mission, and opens the accomplished screen after a two-second timer. A
 * MissionFailedEvent instead disables the blimp engines and shows the failure screen. isInProgress
 * is set after scene construction and cleared by whichever outcome comes first, so only one
 * outcome is handled, and stats.duration grows only while it is true.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Array
import com.talradex.moss.events.AddPointsEvent
import com.talradex.moss.events.ManCreatedEvent
import com.talradex.moss.events.MissionFailedEvent
import com.talradex.moss.events.MissionFinishedSuccessfuly
import com.talradex.moss.events.TripsFinishedEvent
import com.talradex.moss.events.TrophyWonEvent
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.PointsStoreItem
import com.talradex.moss.gameobjects.TrophiesManager
import com.talradex.moss.gameobjects.Trophy
import com.talradex.moss.hud.FinalScreenHUD
import com.talradex.moss.hud.GameHUD
import com.talradex.moss.hud.PhyDebugHUD
import com.talradex.moss.hud.SecretMenuHUD
import com.talradex.moss.utils.Timer
import com.talradex.moss.utils.Utils
import kotlin.reflect.KClass

class MissionScene(params: MissionSceneParams) : BasicMissionScene(params) {

    var isInProgress = false
    var newMission = false

    /**
     * Goes up on each ManCreatedEvent and down on each TripsFinishedEvent; reaching zero while in
     * progress requests the finish.
     */
    private var activeMenCount = 0

    val stats = MissionStats()

    /**
     * Delays the final screen after success; its onStopped is assigned in finishSuccessfully and
     * it is updated every frame.
     */
    val t = Timer()

    /**
     * Set to one second and restarted whenever the active count returns to zero, so
     * finishSuccessfully runs one second later.
     */
    private val missionFinishRequest = Timer().set(1f, false)

    /**
     * Narrows the base params to this type; the constructor only accepts a MissionSceneParams, so
     * the cast holds for the params passed in.
     */
    val missionParams get() = params as MissionSceneParams

    init {
        subscribeToEvents()
        GP.game.googleServices?.firebaseEventLevelStart(missionParams.sceneName)
    }

    // events and handlers
    private fun subscribeToEvents() {
        GP.game.eventsManager.subscribe(this, TripsFinishedEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(this, ManCreatedEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(this, AddPointsEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(this, MissionFailedEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(this, TrophyWonEvent::class, ::onEvent)
        GPGSAchievementsMonitor(this)
    }

    private fun onEvent(event: TripsFinishedEvent) {
        activeMenCount--
        if (isInProgress && activeMenCount == 0) {
            missionFinishRequest.restart()
        }
    }

    private fun finishSuccessfully() {
        if (!isInProgress) { return }
        isInProgress = false

        // Scales the dynamics world's time step to 0.2 once the mission is won.
        dynamicsWorld.deltaFactor = 0.2f

        audio.play("fs-513430-drums.ogg")

        // Progress and points must be updated before saving to GPGS and submitting
        // cumulativePoints to the leaderboard.
        updateGameState()
        GP.gameStateManager.saveToGPGS()

        GP.game.googleServices?.submitLeaderboardScores(GP.gameState.cumulativePoints.toLong())

        t.restart(2f)
        t.onStopped = {
            FinalScreenHUD(hud).showMissionAccomplished()
        }

        GP.game.eventsManager.emit(MissionFinishedSuccessfuly())
        logFirebaseEventLevelEnd(true)
    }

    private fun onEvent(event: ManCreatedEvent) {
        activeMenCount++
    }

    private fun onEvent(event: AddPointsEvent) {
        stats.inMissionPoints += event.points
    }

    private fun onEvent(event: MissionFailedEvent) {
        // Engines are disabled even when the mission already ended, because this runs before the
        // guard.
        blimp.engines.run {
            disable(true, true, true)
        }
        if (!isInProgress) { return }
        isInProgress = false

        FinalScreenHUD(hud).showMissionFailed(event.message)
        logFirebaseEventLevelEnd(false)
    }

    private fun onEvent(event: TrophyWonEvent) {
        stats.trophies.add(event.trophy)
        // The trophy counts toward trophiesAward only if won within the threshold, compared on the
        // unrounded float, so one won at 60.5 s with threshold 60 does not count.
        if (stats.duration <= missionParams.durationAwardThreshold) {
            stats.trophiesInAwardDuration++
        }
    }

    // private functions
    private fun getNextMission(updateFun: (Int, Int) -> Unit) {
        // The last mission of the last level maps to itself; the last mission of a level goes to
        // mission 0 of the next, e.g. level 2 mission 4 gives (3, 0); otherwise the mission index
        // increases by one.
        val level = missionParams.level
        val mission = missionParams.mission
        if (missionParams.lastLevel && missionParams.lastMission) {
            updateFun(level, mission)
        } else if (missionParams.lastMission) {
            updateFun(level + 1, 0)
        } else {
            updateFun(level, mission + 1)
        }
    }

    private fun logFirebaseEventLevelEnd(successful: Boolean) {
        GP.game.googleServices?.firebaseEventLevelEnd(missionParams.sceneName, successful, stats.duration, GP.gameState.toString())
    }

    inner class MissionStats {
        var duration = 0f
        var inMissionPoints = 0
        var trophiesInAwardDuration = 0
        var gameTotalPointsBeforeMission = 0
        var rewardedAdPoints = 0
        var storeIdChestFound: String? = null

        val trophies = Array<KClass<out Trophy>>()

        val missionPointsPlusAwards get() =  inMissionPoints + durationAward + trophiesAward
        val trophiesCount get() =  trophies.size
        /**
         * Duration is truncated to whole seconds, so 60.9 s against a threshold of 60 still wins
         * the award.
         */
        val durationAward get() = if (duration.toLong() <= missionParams.durationAwardThreshold) missionParams.durationAward else 0
        /**
         * With a threshold of 3, three trophies won in time give the award.
         */
        val trophiesAward get() = if (trophiesInAwardDuration >= missionParams.trophiesCountAwardThreshold) missionParams.trophiesCountAward else 0
    }

    private fun showAD() {
        // Throws if the "remove_ads" entry is absent or of another type.
        val removeAds = GP.gameState.storeItemsPData["remove_ads"]!! as CountableStoreItem.PData
        val adsRemoved = removeAds.count > 0
        // no ads in the very first missions
        if ((GP.gameState.level <= 0 && GP.gameState.mission < 2) || !(!adsRemoved || GP.dbgForceAds)) return
        // if the player has restarted the mission, chances are lower
        val chance = if (missionParams.restarted) 20 else 60
        if (Utils.randomProbability(chance)) {
            GP.androidApp?.showInterstiatialAd()
        }
    }

    private fun updateGameState() {
        val oldLevel = missionParams.level
        val oldMission = missionParams.mission

        getNextMission { level, mission ->
            if (level > GP.gameState.level || (level == GP.gameState.level && mission > GP.gameState.mission)) {
                // Attempts reset only when the next mission lies beyond the saved progress.
                GP.gameState.missionAttempts = 0
            }

            // Progress advances only if the finished mission is the saved current one; replaying
            // an earlier mission leaves it unchanged.
            if (GP.gameState.level == oldLevel && GP.gameState.mission == oldMission) {
                GP.gameState.level = level
                GP.gameState.mission = mission
            }

            GP.settings.selectedLevel = level
            GP.settings.selectedMission = mission
            GP.settingsManager.save()
        }

        val level = GP.gameState.levels[oldLevel]
        val mission = level.missions[oldMission]

        // A stored zero counts as unset, so the first result is always recorded.
        if (stats.missionPointsPlusAwards > mission.bestPoints || mission.bestPoints == 0) {
            mission.bestPoints = stats.missionPointsPlusAwards
        }

        if (stats.duration < mission.bestDuration || mission.bestDuration == 0L) {
            // Compared as a float but stored truncated to whole seconds.
            mission.bestDuration = stats.duration.toLong()
        }

        if (stats.trophiesCount > mission.bestTrophiesCount || mission.bestTrophiesCount == 0) {
            mission.bestTrophiesCount = stats.trophiesCount
        }

        // `trophies` is actually a list of trophies classes, convert to string ids
        stats.trophies.forEach { classObj ->
            val trophyParams = GP.trophies[classObj]
            // Skips ids already recorded from earlier runs; false means entries are compared with
            // equals.
            if (!mission.trophies.contains(trophyParams.id, false)) {
                mission.trophies.add(trophyParams.id)
            }
        }

        if (stats.durationAward > 0) {
            mission.durationAwardWon = true
        }

        if (stats.trophiesAward > 0) {
            mission.trophiesAwardWon = true
        }

        if (stats.storeIdChestFound != null) {
            // Throws if the id has no entry or the entry is not a PointsStoreItem.PData.
            val chest = GP.gameState.storeItemsPData[stats.storeIdChestFound!!]!! as PointsStoreItem.PData
            chest.lockedInChest = false
        }

        // Keeps the total before this mission's points and awards are added.
        stats.gameTotalPointsBeforeMission = GP.gameState.points
        GP.gameState.points += stats.missionPointsPlusAwards
        GP.gameState.cumulativePoints += stats.missionPointsPlusAwards
    }

    // overrides

    override fun constructHUD() {
        SecretMenuHUD(hud)
        GameHUD(hud)
        PhyDebugHUD(hud)
        // The ad check runs once, while the HUD is built.
        showAD()
    }

    override fun onAfterSceneConstruction() {
        // True when the mission being played is the saved current progress.
        newMission = GP.gameState.level == missionParams.level && GP.gameState.mission == missionParams.mission

        gameObjectsManager.add(TrophiesManager(this))
        super.onAfterSceneConstruction()
        // Set only after base construction, so the duration and finish handling start from here.
        isInProgress = true

        // Counted and saved on every construction of the scene, including restarts;
        // updateGameState resets it on progress.
        GP.gameState.missionAttempts += 1
        GP.gameStateManager.saveToGPGS()
    }

    override fun update() {
        if (isInProgress) {
            stats.duration += Gdx.graphics.deltaTime

            // Checked only while in progress, so a pending finish request is ignored after a
            // failure.
            if (missionFinishRequest.update().justStopped) {
                finishSuccessfully()
            }
        }
        super.update()
        // Updated outside the isInProgress check because it runs after the mission has ended.
        t.update()
    }
}
