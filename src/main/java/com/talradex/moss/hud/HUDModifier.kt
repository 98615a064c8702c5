/*
 * Per-element behaviour: Element.addModifier assigns element, and update runs only while enabled.
 */
package com.talradex.moss.hud

abstract class HUDModifier {
    lateinit var element: HUDLayer.Element
    abstract fun update()
    abstract var enabled: Boolean
}
