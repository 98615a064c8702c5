/*
 * Lets an object build itself from one parsed model node group.
 */
package com.talradex.moss.gameobjects

interface NodesGroupProviderInterface {
    fun parseNodesGroup(nodeData: NodeData)
}
