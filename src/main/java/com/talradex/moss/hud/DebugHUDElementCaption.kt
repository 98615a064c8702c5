/*
 * Debug entry whose caption function is re-read only once `t` passes half a second.
 */
package com.talradex.moss.hud

class DebugHUDElementCaption(val getCaption: () -> String) : DebugHUDElement() {

    var txt = ""

    override fun getText(): String {

        if (t > refreshFreq) {
            txt = getCaption()
            t = 0f
        }

        return txt
    }

}
