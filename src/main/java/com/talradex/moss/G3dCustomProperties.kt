/*
 * Holds custom string properties per object id for one model file.
 */
package com.talradex.moss

import com.badlogic.gdx.utils.ArrayMap

class G3dCustomProperties(val g3dFileName: String) {
    val objectsCProps = ArrayMap<String, ArrayMap<String, String>>()
}
