package com.talradex.moss

import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.utils.ArrayMap

/** Decides whether a node of the scene should be left out when importing it into the engine.
 */
abstract class ObjectImportFilter(val scene: Scene, val node: Node, val cProps: ArrayMap<String, String>) {
    abstract fun ifFilterOut(): Boolean
}
