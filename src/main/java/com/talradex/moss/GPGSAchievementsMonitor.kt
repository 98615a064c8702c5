/*
 * Watches one mission scene's events and unlocks game-service achievements when their conditions
 * hold. The init block subscribes four event types, and each one goes to a matching onEvent
 * overload. Those overloads call monitor helpers that check mission parameters, a man's state or
 * global game state. Every match goes through unlockAchievement, which plays a sound and reports
 * the unlock only when its id is not already in GP.unlockedAchievements.
 */
package com.talradex.moss

import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP.Companion.Achievements
import com.talradex.moss.events.LongWindDraughtEvent
import com.talradex.moss.events.ManStateChangeEvent
import com.talradex.moss.events.MissionFinishedSuccessfuly
import com.talradex.moss.events.TornadoTwistEvent
import com.talradex.moss.gameobjects.Man
import com.talradex.moss.gameobjects.PointsStoreItem

class GPGSAchievementsMonitor constructor(val scene: MissionScene) {

    /**
     * Subscriptions are scoped to the given scene. Each bound onEvent reference resolves to the
     * overload whose parameter matches the subscribed event class.
     */
    init {
        GP.game.eventsManager.subscribe(scene, MissionFinishedSuccessfuly::class, this::onEvent)
        GP.game.eventsManager.subscribe(scene, ManStateChangeEvent::class, this::onEvent)
        GP.game.eventsManager.subscribe(scene, LongWindDraughtEvent::class, this::onEvent)
        GP.game.eventsManager.subscribe(scene, TornadoTwistEvent::class, this::onEvent)

    }

    private fun onEvent(event: LongWindDraughtEvent) {
        unlockAchievement(Achievements.WindBoost)
    }

    /**
     * Both checks run on every state change, so a single event can unlock more than one
     * achievement.
     */
    private fun onEvent(event: ManStateChangeEvent) {
        monitorNewMenPickup(event.man)
        monitorMenPickup(event.man)
    }

    private fun onEvent(event: MissionFinishedSuccessfuly) {
        monitorLevelsEnd()
        monitorTrophies()
        monitorTreasureChests()
    }

    private fun onEvent(event: TornadoTwistEvent) {
        unlockAchievement(Achievements.DanceWithTornado)
    }

    private fun monitorLevelsEnd() {

        // Does nothing unless scene.newMission is true, so finishing a mission that is not new
        // unlocks none of these.
        if (!scene.newMission) {
            return
        }

        // Level 0 with mission 0 gives FirstDelivery, and lastMission on levels 0, 1 or 2 gives
        // Moss, Cliff or Freeze.
        if (scene.missionParams.level == 0 && scene.missionParams.mission == 0) {
            unlockAchievement(Achievements.FirstDelivery)
        }

        if (scene.missionParams.level == 0 && scene.missionParams.lastMission) {
            unlockAchievement(Achievements.Moss)
        }

        if (scene.missionParams.level == 1 && scene.missionParams.lastMission) {
            unlockAchievement(Achievements.Cliff)
        }

        if (scene.missionParams.level == 2 && scene.missionParams.lastMission) {
            unlockAchievement(Achievements.Freeze)
        }
    }

    private fun monitorMenPickup(man: Man) {
        if (man.isFlying) {
            // Casts scene.params to SceneParams. The !! on srcHome throws if a flying man in this
            // scene has no source home.
            if ((scene.params as SceneParams).sceneName == "mission-03-06" && man.srcHome!!.id == "H2") {
                unlockAchievement(Achievements.CatchTheBalloon)
            }
        }
        if (man.isRunningToOrAtHome) {
            if ((scene.params as SceneParams).sceneName == "mission-03-03" && man.dstHome!!.id == "H1") {
               unlockAchievement(Achievements.Caveman)
            }
        }
    }

    private fun monitorNewMenPickup(man: Man) {

        if (man.isFlying) {
            // Only a flying man with one of these five ids unlocks a Meet achievement; any other
            // id matches no branch.
            when(man.id) {
                "MAN-04" -> unlockAchievement(Achievements.MeetFrozenLandsHunter)
                "MAN-05" -> unlockAchievement(Achievements.MeetFisherman)
                "MAN-08" -> unlockAchievement(Achievements.MeetMonk)
                "MAN-10" -> unlockAchievement(Achievements.MeetDesertWanderer)
                "MAN-14" -> unlockAchievement(Achievements.MeetSkier)
            }
            if (scene.missionParams.sceneName == "mission-01-07" && man.srcHome!!.id == "H1") {
                unlockAchievement(Achievements.MovingTarget)
            }
        }

        if (man.isRunningHome) {
            if (scene.missionParams.sceneName == "mission-01-08" && man.dstHome!!.id == "H4") {
                unlockAchievement(Achievements.ReachTheTop)
            }
        }
    }

    private fun monitorTreasureChests() {

        // Keeps only entries whose value is a PointsStoreItem.PData still lockedInChest; other
        // item kinds are ignored.
        val lockedTreasures = GP.gameState.storeItemsPData.filter {
            it.value is PointsStoreItem.PData && (it.value as PointsStoreItem.PData).lockedInChest
        }

        // An empty result unlocks MyPreciousTreasure, and that includes a store with no points
        // items at all.
        if (lockedTreasures.isEmpty()) {
            unlockAchievement(Achievements.MyPreciousTreasure)
        }
    }

    private fun monitorTrophies() {

        // Gathers distinct trophy names across every mission of every level. For example, missions
        // holding ["a","b"] and ["b"] give a size of 2, which must equal GP.trophies.size.
        val trophies = Array<String>()
        for (level in GP.gameState.levels) {
            for (mission in level.missions) {
                mission.trophies.forEach { t ->
                    if (!trophies.contains(t, false)) {
                        trophies.add(t)
                    }
                }
            }
        }

        if (trophies.size == GP.trophies.size) {
            unlockAchievement(Achievements.AllTrophies)
        }
    }

    private fun unlockAchievement(achievement: Achievements) {
        // Skips everything, the sound included, when the id is already listed.
        if (!GP.unlockedAchievements.contains(achievement.id)) {
            scene.audio.play(arrayOf("fs-270468-achievement.ogg"))
            // The safe calls skip both reports when googleServices is null, but the sound has
            // already played.
            GP.game.googleServices?.unlockAchievement(achievement)
            GP.game.googleServices?.firebaseEvent("achievement", mapOf("lj_achievement_id" to achievement.id))
        }
    }
}
