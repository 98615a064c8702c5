/*
 * Extends the scene parameters with the parameters of the scene that follows this mission.
 */
package com.talradex.moss

import kotlin.reflect.KClass

open class BasicMissionSceneParams(
    sceneClass: KClass<out BasicScene>, sceneName: String, textureAtlas2D: String, textureAtlas3D: String,
    musicAssets: kotlin.Array<String>, soundAssets: kotlin.Array<String>, val nextSceneParams: SceneParams
) : SceneParams(sceneClass, sceneName, textureAtlas2D, textureAtlas3D, musicAssets, soundAssets) {

}
