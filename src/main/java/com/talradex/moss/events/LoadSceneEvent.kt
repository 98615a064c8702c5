package com.talradex.moss.events

import com.talradex.moss.SceneParams

/**
 * Load a new scene.
 *
 * @param params The scene parameters.
 */
class LoadSceneEvent(val params: SceneParams) : Event()
