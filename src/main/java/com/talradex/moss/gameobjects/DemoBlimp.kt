/*
 * Model object carrying a steam particle effect that follows a "SteamEmitter" node inside its
 * "Blimp" child node. The active call switches rendering, updating and the steam on or off
 * together, and update moves the effect to the emitter's current world position.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.Scene

class DemoBlimp(id: String, scene: Scene) : ModelObject(id, scene)
{
    //
    // components
    //

    val steam: ParticleEffect = ParticleEffect(scene, "Steam.pfx")
    private lateinit var steamEmitterGlobalTransform: Matrix4


    fun active(value: Boolean) {
        render = value
        update = value
        if (value) {
            steam.start();
        } else {
            steam.stop();
        }
    }


    //
    // init
    //

    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)

        // find a steam emitter node
        val blimpNode: Node = nodeData.node.children.find { it.id.startsWith("Blimp") }!!
        val emitterNode: Node = blimpNode.children.find { it.id.startsWith("SteamEmitter") }!!
        // Keeps a reference to the node's matrix, so reading it on each update sees the node's
        // latest transform.
        steamEmitterGlobalTransform = emitterNode.globalTransform
    }


    //
    // prod cycle
    //

    private val tempV3: Vector3 = Vector3() // to avoid allocations

    override fun update() {
        super.update()

        // update position of the steam
        steamEmitterGlobalTransform.getTranslation(tempV3)
        steam.setPosition(tempV3)
    }
}
