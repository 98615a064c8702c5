/*
 * Holds the settings for one mission: level and mission indices, duration and trophy award
 * thresholds with their amounts, and a restarted flag, passing the remaining arguments to the base
 * params.
 */
package com.talradex.moss

import kotlin.reflect.KClass

class MissionSceneParams(
        sceneClass: KClass<out BasicScene>,
        val level: Int,
        val mission: Int,
        sceneName: String,
        textureAtlas2D: String,
        textureAtlas3D: String,
        val durationAwardThreshold: Long,
        val durationAward: Int,
        val trophiesCountAwardThreshold: Int,
        val trophiesCountAward: Int,
        var restarted: Boolean = false,
        musicAssets: Array<String>,
        soundAssets: Array<String>,
        nextSceneParams: SceneParams)
    : BasicMissionSceneParams(sceneClass, sceneName, textureAtlas2D, textureAtlas3D, musicAssets, soundAssets, nextSceneParams) {

    /**
     * Both flags are recomputed from GP.msp on each read.
     */
    val lastLevel get() = level == GP.msp.lastLevel
    val lastMission get() = mission == GP.msp.lastMission(level)
}
