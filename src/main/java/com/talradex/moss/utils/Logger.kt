/*
 * Tagged libGDX logger with helpers that print float arrays as rows; as with any libGDX Logger,
 * debug lines appear only when its level allows debug.
 */
package com.talradex.moss.utils

import com.badlogic.gdx.graphics.Mesh

object Logger : com.badlogic.gdx.utils.Logger("MOSS") {

    fun debug(floatArray: FloatArray, itemsInLine: Int) {
        var string = ""
        var col = 1
        for (idx in floatArray.indices) {
            string += "${floatArray[idx]},  "
            if (col++ == itemsInLine) {
                debug(string)
                string = ""
                col = 1
            }
        }
    }

    fun debugVertices(mesh: Mesh) {
        // Assumes eight floats per vertex.
        val verticesArray = FloatArray(mesh.numVertices * 8)
        mesh.getVertices(verticesArray)
        debug(verticesArray, 8)
    }
}
