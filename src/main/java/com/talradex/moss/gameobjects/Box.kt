/*
 * Scene object whose model instance is a box of the given width, height and depth, built at
 * construction.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.talradex.moss.Scene

class Box(
        id: String,
        scene: Scene,
        val width: Float,
        val height: Float,
        val depth: Float) :
        ModelObject(id, scene)
{
    init {
        val model = ObjectPartsCreators.createBoxModel(width, height, depth)
        modelInstance = ModelInstance(model)
    }
}
