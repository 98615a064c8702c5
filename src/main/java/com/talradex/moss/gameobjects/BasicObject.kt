/*
 * Base for scene objects. It holds an id, the owning scene, a child list and two flags, plus empty
 * update, dispose and post-construction hooks for subclasses.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.Disposable
import com.talradex.moss.Scene

open class BasicObject(val id: String, open val scene: Scene) :
    Disposable {
    var excludeFromObjectsManager = false

    var update = true

    val children = Array<BasicObject>()

    open fun update(): Unit {}

    override fun dispose() {
    }

    open fun onAfterSceneConstruction() {
    }
}
