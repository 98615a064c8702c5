/*
 * Toggle icon: each click flips enabled, fades the icon to full alpha when on or 0.4 when off,
 * then calls onChange.
 */
package com.talradex.moss.hud

open class BoolIcon(hudLayer: HUDLayer, iconImage: String, bgImage: String = "hex") : IconWithBG(hudLayer, iconImage, bgImage) {
	var onChange: (() -> Unit)? = null
	var enabled: Boolean = true
		set(value) {
			field = value
			icon.alphaFader.fadeInOut(enabled)
		}

	init {
		icon.alphaFader.setupFading(0.4f, 1f)
		setOnClick {
			enabled = !enabled
			onChange?.invoke()
		}
	}
}
