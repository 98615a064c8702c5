/*
 * Keeps this model out of the model cache once the scene has been built.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.Scene

class MiniBlimp(id: String, scene: Scene) : ModelObject(id, scene) {
    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()
        excludeFromModelCache = true
    }
}
