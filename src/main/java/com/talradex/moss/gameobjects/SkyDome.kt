/*
 * Keeps the sky dome model centred on the viewer every frame and out of the model cache.
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.MissionScene
import com.talradex.moss.Scene

class SkyDome(id: String, scene: Scene) : ModelObject(id, scene) {
    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)
        excludeFromModelCache = true
    }

    override fun update() {
        super.update()

        // Mission scenes centre it on the blimp rather than on the camera.
        if (scene is MissionScene) {
            val blimpPos = scene.blimp.pos

            modelInstance.transform.setTranslation(blimpPos.x, blimpPos.y, blimpPos.z)
        } else {
            val camPos = scene.cam.position
            modelInstance.transform.setTranslation(camPos.x, camPos.y, camPos.z)
        }
    }
}
