/*
 * Holds the leg run animations paused at 6/48 of their duration, e.g. at 0.25 for a duration of 2.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.Scene

class ManFinalMission(id: String, scene: Scene) : ModelObject(id, scene) {
    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)
        // The !! throws if the model has no animation with this id.
        animations.firstOrNull { it.current.animation.id == "run move leg L" }!!.run {
            val offset = current.duration * 6F / 48F
            pauseAt(offset)
        }
        animations.firstOrNull { it.current.animation.id == "run move leg R" }!!.run {
            val offset = current.duration * 6F / 48F
            pauseAt(offset)
        }
    }
}
