/*
 * Builds an ordered list of levels, each holding the scene params of its missions. addLevel opens
 * a level, and every addMission overload appends to the most recently added level, so a level must
 * exist first. The convenience overloads fill any unset scene class, atlases, audio or next-scene
 * params from the constructor defaults. They then route through the private overload, which parses
 * the award strings and records each mission's level and mission index.
 */
package com.talradex.moss

import com.badlogic.gdx.utils.Array
import com.talradex.moss.utils.Utils
import kotlin.reflect.KClass

/** List of levels and their missions.
 * Missions added without explicit values use the defaults given to the constructor.
 */
class MissionSceneParamsList(private val defaultSceneClass: KClass<out BasicScene>,
                             private val defaultAtlas2D: String, private val defaultAtlas3D: String,
                             private val defaultMusicAssets: kotlin.Array<String>,
                             private val defaultSoundAssets: kotlin.Array<String>,
                             private val defaultNextSceneParams: SceneParams) {
    /** List of levels. Each level contains a list of SceneParams objects corresponding
     * to its missions. */
    val levels: Array<Level> = Array()

    /** Struct to store an array of mission params for each level. */
    data class Level(val name: String, val missions: Array<SceneParams> = Array()) {
    }

    /** Adds a mission to the last level, parsing its duration and trophies awards
     * (each is a pair of values). */
    private fun addMission(sceneClass: KClass<out BasicScene>, sceneName: String,
                           durationAward: String, trophiesAward: String,
                           textureAtlas2D: String, textureAtlas3D: String,
                           musicAssets: kotlin.Array<String>,
                           soundAssets: kotlin.Array<String>,
                           nextSceneParams: SceneParams) {
        // Missions always go into the last level; with no level added yet, levelN is -1 and the
        // lookup fails.
        val levelN = levels.size-1
        // The new mission's index equals the current count, e.g. a level with 3 missions gives the
        // new one index 3.
        val levelMissionN = levels[levelN].missions.size
        // durationAward must be a duration and a point count separated by a single space; a
        // missing second part throws, and a double space yields an empty part that parseInt
        // rejects.
        val durationAwardParts = durationAward.split(*charArrayOf(' '))
        val durationAwardThreshold = Utils.parseDuration(durationAwardParts[0])
        val durationAwardPoints = Integer.parseInt(durationAwardParts[1])

        // trophiesAward is two integers, e.g. "3 100" gives threshold 3 and 100 points;
        // non-numeric parts throw NumberFormatException.
        val trophiesStrings = trophiesAward.split(*charArrayOf(' '))
        val trophiesCountAwardThreshold = Integer.parseInt(trophiesStrings[0])
        val trophiesCountAwardPoints = Integer.parseInt(trophiesStrings[1])

        // The level and mission indices passed here let the params know their own position in this
        // list.
        levels[levelN].missions.add(
                MissionSceneParams(sceneClass, levelN, levelMissionN, sceneName,
                        textureAtlas2D, textureAtlas3D, durationAwardThreshold, durationAwardPoints, trophiesCountAwardThreshold, trophiesCountAwardPoints,
                        musicAssets = musicAssets, soundAssets = soundAssets,
                        nextSceneParams = nextSceneParams))
    }

    /**
     * Starts a new, empty level that later addMission calls fill.
     */
    fun addLevel(name: String) {
        levels.add(Level(name))
    }

    /** Adds the given params to the last level. */
    fun addMission(params: BasicMissionSceneParams) {
        // Unlike the parsing overloads, no level or mission index is computed here.
        val levelN = levels.size-1
        levels[levelN].missions.add(params)
    }

    /////////////////// CONVENIENCE FUNCTIONS ////////////////////

    fun addMission(sceneName: String, durationAward: String, trophiesAward: String) {
        // Uses every constructor default.
        addMission(defaultSceneClass, sceneName, durationAward, trophiesAward,
                defaultAtlas2D, defaultAtlas3D,
                defaultMusicAssets, defaultSoundAssets, defaultNextSceneParams)
    }

    fun addMission(sceneName: String, durationAward: String, trophiesAward: String, nextSceneParams: SceneParams) {
        // Overrides only the next scene params.
        addMission(defaultSceneClass, sceneName, durationAward, trophiesAward,
                defaultAtlas2D, defaultAtlas3D,
                defaultMusicAssets, defaultSoundAssets, nextSceneParams)
    }

    fun addMission(sceneName: String, durationAward: String, trophiesAward: String,
                   textureAtlas2D: String, textureAtlas3D: String,
                   musicAssets: kotlin.Array<String>,
                   soundAssets: kotlin.Array<String>) {
        // Overrides atlases and audio but keeps the default scene class and next scene.
        addMission(defaultSceneClass, sceneName, durationAward, trophiesAward,
                textureAtlas2D, textureAtlas3D,
                musicAssets, soundAssets, defaultNextSceneParams)
    }

    /////////////////// GETTERS ///////////////////

    val lastLevel: Int get() {
        // Returns -1 when no level has been added.
        return levels.size-1
    }
    fun lastMission(level: Int): Int {
        // Returns -1 for a level with no missions.
        return levels[level].missions.size-1
    }
}
