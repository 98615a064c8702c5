/*
 * Scene object whose model instance is a cylinder of the given width, height, depth and division
 * count, built when the object is constructed.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.talradex.moss.Scene

class Cylinder(
        id: String,
        scene: Scene,
        val width: Float,
        val height: Float,
        val depth: Float,
        val divisions: Int) :
        ModelObject(id, scene)
{
    init {
        val model = ObjectPartsCreators.createCylinderModel(width, height, depth, divisions)
        modelInstance = ModelInstance(model)
    }
}
