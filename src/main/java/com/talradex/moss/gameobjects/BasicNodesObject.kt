/*
 * Scene object whose position is copied from its node's translation when the node group is parsed.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector3
import com.talradex.moss.Scene

open class BasicNodesObject(id: String, scene: Scene) :
    BasicObject(id, scene), NodesGroupProviderInterface {

    open val pos = Vector3()

    override fun parseNodesGroup(nodeData: NodeData) {
        pos.set(nodeData.node.translation)
    }
}
