/*
 * Scene setup data: the model name, the 3D texture atlas and the music and sound asset paths,
 * added to the base scene params.
 */
package com.talradex.moss

import kotlin.reflect.KClass

open class SceneParams(
        sceneClass: KClass<out BasicScene>,
        val sceneName: String,
        textureAtlas2D: String,
        val textureAtlas3D: String,
        val musicAssets: Array<String>,
        val soundAssets: Array<String>
) : BasicScene.BasicSceneParams(sceneClass, textureAtlas2D)
