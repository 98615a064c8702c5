/*
 * Places a snow particle effect at its node and spreads spawning over x and z by the node's
 * moss-Radius, so a radius of 5 gives offsets from -5 to 5.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.g3d.particles.influencers.ColorInfluencer
import com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer
import com.talradex.moss.Scene

class Snow(id: String, scene: Scene) : BasicNodesObject(id, scene) {
    private val particles = ParticleEffect(scene, "Snow.pfx", false)
    /**
     * Sets all four alpha scaling points of the first controller's colour influencer to 1, making
     * particles fully opaque.
     */
    private fun removeTransparency() {
        val r =
            (particles.effect.controllers.first().findInfluencer(ColorInfluencer::class.java) as ColorInfluencer.Single).alphaValue
        r.scaling[0] = 1f
        r.scaling[1] = 1f
        r.scaling[3] = 1f
        r.scaling[2] = 1f
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        pos.set(nodeData.node.translation)
        particles.setPosition(pos, false)
        // Read as a string, so a missing or non-numeric value throws here.
        val radius = (nodeData.customProperties["moss-Radius"] as String).toFloat()

        particles.effect.controllers.first().findInfluencer(SpawnInfluencer::class.java).spawnShapeValue.apply {
            xOffsetValue.lowMin = -radius
            xOffsetValue.lowMax = radius
            zOffsetValue.lowMin = -radius
            zOffsetValue.lowMax = radius
        }
    }
}
