/*
 * Bundles a model node with its model, optional class name and string custom properties for
 * parsing.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.utils.ArrayMap

class NodeData(
    val className: String?,
    val model: Model,
    val node: Node,
    val customProperties: ArrayMap<String, String>
)
