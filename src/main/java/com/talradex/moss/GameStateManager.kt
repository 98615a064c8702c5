/*
 * Persists player progress as a GameState through PreferencesManager. load reads the stored
 * preferences and pads the level and mission lists to match GP.msp. saveToGPGS saves locally
 * before asking googleServices, when present, to sync a snapshot and record a state summary.
 */
package com.talradex.moss

import com.badlogic.gdx.utils.Array
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.StoreItem

class GameStateManager : PreferencesManager<GameStateManager.GameState>(GameState::class) {

    override fun createNewPreferences(): GameState {
        return GameState()
    }

    override fun load() {
        super.load("com-talradex-moss.gamestate.prefs")

        // add levels and missions that are missing in the saved prefs
        addMissingLevelsAndMissions()
    }

    override fun toString(): String {
        return PreferencesManager.toString(prefs, GameState::class)
    }

    /**
     * Only appends: with 3 configured levels and 1 saved, two empty Levels are added, then each
     * level's missions are padded the same way; a negative difference gives an empty range.
     */
    private fun addMissingLevelsAndMissions() {
        val nlevels = GP.msp.levels.size - prefs.levels.size
        for (l in 1..nlevels) {
            prefs.levels.add(Level())
        }

        for (sl in 0 until GP.msp.levels.size) {
            val nmissions = GP.msp.levels[sl].missions.size - prefs.levels[sl].missions.size
            for (sm in 1..nmissions) {
                prefs.levels[sl].missions.add(Mission())
            }
        }
    }

    fun saveToGPGS() {
        save()

        GP.game.googleServices?.synchronizeSnapshot()

        GP.game.googleServices?.firebaseCLSetKeys(mapOf(
            "lj_gameState" to prefs.toString()
        ))
    }

    class GameState {
        var level: Int = 0
        var mission: Int = 0
        var missionAttempts: Int = 0
        var points: Int = 0
        var cumulativePoints: Int = 0
        var blimp: String = "blimp_basic"
        var explosionVelThreshold: Float = 27f
        val levels = Array<Level>()
        val storeItemsPData = HashMap<String, StoreItem.PData>()

        /**
         * Packs level, mission and attempts into one Long, e.g. level 2, mission 3, attempts 5
         * gives 2_003_000_000_005; it orders by level and then mission while mission stays below
         * 1000 and attempts below 10^9.
         */
        val progress: Long
            get() {
                return level * 1_000_000_000_000L + mission * 1_000_000_000L + missionAttempts
            }

        init {
            for (si in GP.storeItems) {
                storeItemsPData[si.key] = si.value.pData
            }
        }

        override fun toString(): String {
            // Each item becomes the key's first, second-to-last and last characters plus its
            // count, or 0 if not countable.
            var itemsStr = ""
            storeItemsPData.forEach {
                itemsStr += "${it.key[0]}${it.key[it.key.lastIndex - 1]}${it.key.last()}${(it.value as? CountableStoreItem.PData)?.count ?: 0}"
            }
            return "L$level/M$mission/MA$missionAttempts/P$points/CP$cumulativePoints/I[$itemsStr]"
        }
    }

    class Level {
        val missions = Array<Mission>()
    }

    class Mission {
        var bestDuration: Long = 0
        var bestPoints: Int = 0
        var bestTrophiesCount: Int = 0
        var trophies = Array<String>()

        var trophiesAwardWon = false
        var durationAwardWon = false
    }
}
