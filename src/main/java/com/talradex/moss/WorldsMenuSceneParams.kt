/*
 * Holds scene parameters that pass the common fields to SceneParams and add two mutable fields:
 * newMission, defaulting to true, and lastMissionNewPoints, defaulting to 0.
 */
package com.talradex.moss

import kotlin.reflect.KClass

class WorldsMenuSceneParams (
    sceneClass: KClass<out BasicScene>,
    levelName: String,
    textureAtlas2D: String,
    textureAtlas3D: String,
    public var newMission: Boolean = true,
    public var lastMissionNewPoints: Int = 0,
    musicAssets: Array<String>,
    soundAssets: Array<String>,
) : SceneParams(sceneClass, levelName, textureAtlas2D, textureAtlas3D, musicAssets, soundAssets)
