/*
 * Filters out every node whose id differs from the active blimp's object id, so only the selected
 * blimp is imported.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.utils.ArrayMap

class BlimpImportFilter(scene: Scene, node: Node, cProps: ArrayMap<String, String>) :
    ObjectImportFilter(scene, node, cProps) {

    override fun ifFilterOut(): Boolean {
        return node.id != GP.activeBlimpStoreItem.blimpObjectId
    }
}
