/*
 * Collects debug statistics in process-wide state: how often each model file is imported, counts
 * of objects and physics objects, and how often each shader version is used. Text goes into
 * logText only on desktop, while the counters are updated on every platform. collect() appends a
 * summary of the counters to that same text.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.utils.ArrayMap
import com.talradex.moss.utils.Utils

class StatsLogger {
    companion object {
        val modelFilesCount: ArrayMap<String, Long> = ArrayMap<String, Long>()
        val shadersVersionsCount: ArrayMap<String, Int> = ArrayMap<String, Int>()
        private var saved: Boolean = false

        var logText = ""
        var objectsCount: Long = 0
        var phyObjectsCount: Long = 0

        private fun collect() {
            log()
            log("g3d files import count")
            for (entry in modelFilesCount.entries()) {
                // padEnd(30, '.') fills each name with dots up to 30 characters, so the counts
                // line up in one column.
                log(entry.key.padEnd(30, '.') + " " + entry.value)
            }
            log()
            log("objects count:     $objectsCount")
            log("phy objects count: $phyObjectsCount")

            for (entry in shadersVersionsCount.entries()) {
                log("shader vers count: " + entry.key + "=" + entry.value)
            }
        }

        fun log() {
            log("")
        }

        fun log(text: String) {
            if (!Utils.desktop) return

            // Every line ends with a newline, so log() with no argument adds a blank line.
            logText += "" + text + "\n"
        }

        fun logModelFile(fileName: String, model: Model) {
            if (!Utils.desktop) return

            // Only the first import of a file writes a summary line, with vertices and indices
            // summed over all its meshes. Later imports just raise the count.
            if (!modelFilesCount.containsKey(fileName)) {
                modelFilesCount.put(fileName, 1L)

                var vertexCount = 0
                var indexCount = 0
                for (mesh: Mesh? in model.meshes) {
                    vertexCount += mesh!!.numVertices
                    indexCount += mesh.numIndices
                }

                log(
                    "G3D Importer: "
                            + fileName.padEnd(20, ' ') + " "
                            + "meshes:" + ("" + model.meshes.size).padEnd(3, ' ') + " "
                            + "mesh-parts:" + ("" + model.meshParts.size).padEnd(3, ' ') + " "
                            + "nodes:" + ("" + model.nodes.size).padEnd(3, ' ') + " "
                            + "verts:" + ("" + vertexCount).padEnd(8, ' ') + " "
                            + "indices:" + ("" + indexCount).padEnd(8, ' ')
                )
            } else {
                modelFilesCount.put(fileName, modelFilesCount.get(fileName) + 1)
            }
        }

        fun logObject() {
            objectsCount++
        }

        fun logPhyObject() {
            phyObjectsCount++
        }

        fun logShaderVersion(shader: String) {
            // The count starts at 0 so that the increment below stores 1 on the first call.
            if (!shadersVersionsCount.containsKey(shader)) shadersVersionsCount.put(shader, 0)
            shadersVersionsCount.put(shader, shadersVersionsCount.get(shader) + 1)
        }

        fun save() {
            if (!Utils.desktop) return
        }
    }
}
