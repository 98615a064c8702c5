/*
 * Turns one model file into game objects for a scene; the model and its ".g3dprops" custom
 * properties must already be loaded in the scene's asset manager under the same base name. A first
 * pass builds a NodeData for each node in model.nodes. It skips nodes marked "moss-Ignore" or
 * rejected by a filter. A node with "moss-External" imports the named file recursively, passing
 * itself as the external parent. Nodes of that file inherit its transform and marked properties
 * and take its id. A second pass then instantiates each collected NodeData by reflection and adds
 * it to the game objects manager.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.utils.ArrayMap
import com.talradex.moss.gameobjects.BasicObject
import com.talradex.moss.gameobjects.NodeData
import com.talradex.moss.gameobjects.NodesGroupProviderInterface
import com.talradex.moss.utils.Logger
import com.talradex.moss.utils.Utils

// Static class
class G3DImporter {
    companion object {
        /**
         * Builds the object whose id is the map key collected by import, which is not always the
         * node's own id.
         */
        private fun createObject(objId: String, scene: Scene, nodeData: NodeData): BasicObject {
            // The class is looked up by name in com.talradex.moss.gameobjects and needs a (String,
            // Scene) constructor.
            val obj = Utils.createObject("com.talradex.moss.gameobjects." + nodeData.className,
                                         BasicObject::class.java, listOf(String::class.java, Scene::class.java), listOf(objId, scene)) as BasicObject

            // Only objects that implement this interface receive the NodeData to read their group
            // of nodes from.
            if (obj is NodesGroupProviderInterface) {
                obj.parseNodesGroup(nodeData)
            }
            return obj
        }

        /**
         * Returns true when the node should be skipped; a node without "moss-FilterClassName" is
         * always kept.
         */
        private fun ifFilterOut(scene: Scene, node: Node, cProps: ArrayMap<String, String>): Boolean {
            val filterClassName = cProps["moss-FilterClassName"]
            return if (filterClassName != null) {
                // The filter class is looked up in com.talradex.moss and needs a (Scene, Node,
                // ArrayMap) constructor.
                val filter = Utils.createObject("com.talradex.moss." + filterClassName,
                                                ObjectImportFilter::class.java,
                                                listOf(Scene::class.java, Node::class.java, ArrayMap::class.java),
                                                listOf(scene, node, cProps)) as ObjectImportFilter
                // A new filter instance is built for every node that names one, so it holds no
                // state across nodes.
                filter.ifFilterOut()
            } else {
                false
            }
        }

        @JvmOverloads
        fun import(scene: Scene, fileName: String, externalParentNodeData: NodeData? = null) {
            val objectsCProps = scene.assetManager.get("$fileName.g3dprops", G3dCustomProperties::class.java).objectsCProps
            val model = scene.assetManager.get<Model>("$fileName.g3dj", Model::class.java)
            val nodesData = ArrayMap<String, NodeData>()
            StatsLogger.logModelFile(fileName, model)

            for (node in model.nodes) {
                try {
                    // Every node needs an entry in the properties map; a missing one throws, and
                    // the catch below logs the node id before rethrowing.
                    val isIgnore = objectsCProps[node.id]["moss-Ignore"]
                    // Only a case-insensitive "true" skips the node; any other value keeps it.
                    if (isIgnore != null && isIgnore.toBoolean()) {
                        continue
                    }

                    if (ifFilterOut(scene, node, objectsCProps[node.id])) {
                        continue
                    }

                    // The external parent's class name takes precedence over the node's own
                    var className = externalParentNodeData?.className
                    if (className == null) {
                        className = objectsCProps[node.id]["moss-ClassName"]
                    }

                    val nodeData = NodeData(className, model, node, objectsCProps[node.id])

                    // Import external models
                    val externalFileName = nodeData.customProperties["moss-External"]
                    if (externalFileName != null) {
                        import(scene, externalFileName, nodeData)
                    } else {
                        // Process inherited properties
                        if (externalParentNodeData != null) {
                            if (node.parent == null) {
                                node.rotation.set(externalParentNodeData.node.rotation)
                                node.scale.set(externalParentNodeData.node.scale)
                                // Rotation and scale are replaced by the parent's, while
                                // translation is offset. A parent at (1,0,0) and a node at (0,2,0)
                                // give (1,2,0). Transforms are then recomputed, including the
                                // children.
                                node.translation.add(externalParentNodeData.node.translation) // Apply parent offset
                                node.calculateTransforms(true)
                            }

                            for (entry in nodeData.customProperties) {
                                // A property whose value is the marker "[INHERITED]" takes the
                                // external parent's value for the same key.
                                if ((entry.value as String) == "[INHERITED]") {
                                    nodeData.customProperties.put(entry.key, externalParentNodeData.customProperties[entry.key])
                                }
                            }

                            // The object is keyed by the id of the node that referenced this file;
                            // a later node of the same file replaces an earlier one under that
                            // key.
                            nodesData.put(externalParentNodeData.node.id, nodeData)
                        } else {
                            nodesData.put(node.id, nodeData)
                        }
                    }
                } catch (e: Exception) {
                    Logger.debug("NodeId=${node?.id}")
                    throw e
                }
            }

            // Objects are created only after every node is read. A nested import runs this loop in
            // its own call, so objects from external files are added before the objects of the
            // file that references them.
            for (entry in nodesData) {
                try {
                    scene.gameObjectsManager.add(createObject(entry.key, scene, entry.value))
                } catch (e: Exception) {
                    Logger.debug("Cannot create (import) object [key=${entry.key}][nodeId=${entry.value.node.id}]")
                    throw e
                }
            }
        }
    }
}
