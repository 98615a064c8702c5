/*
 * Colours the mission markers of one level on the path: light grey for lower levels and for
 * missions below the current one on the current level, dark grey for the rest.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g3d.Material
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.model.Node
import com.talradex.moss.GP
import com.talradex.moss.Scene

class MissionPathMarkers(id: String, scene: Scene) : ModelObject(id, scene) {
    private val enabledColor = Color.LIGHT_GRAY
    private val disabledColor = Color.DARK_GRAY

    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)
        excludeFromModelCache = true
        val levelId = (nodeData.customProperties["moss-LevelIndex"] as String).toInt()
        val mat = nodeData.model.getMaterial("Level mark")
        var markMaterial: Material? = null
        // Every three child nodes form one mission marker sharing a material
        modelInstance.nodes.first().children.forEachIndexed { idx, node: Node ->
            if (idx % 3 == 0) {
                val missionIdx = idx / 3
                // Copied per marker so that setting its colour does not change the shared "Level
                // mark" material or the other markers.
                markMaterial = mat.copy()
                (markMaterial!!.get(ColorAttribute.Diffuse) as ColorAttribute).color.set(
                        if (levelId < GP.gameState.level ||
                                (levelId == GP.gameState.level && missionIdx < GP.gameState.mission)
                        )
                    enabledColor
                else disabledColor
                )
            }
            node.parts.first().material = markMaterial
        }
    }
}
