/*
 * A label that can act as a button: a click enlarges the font to 1.1 and runs the handler, and
 * drawing restores scale 1 once the 0.2 second timer stops.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.talradex.moss.utils.Timer

class ButtonLabel : Label {
	constructor(hudLayer: HUDLayer, style: LabelStyle, text: String) : super(hudLayer, style, text)

	constructor(hudLayer: HUDLayer, fontName: String, text: String) : super(hudLayer, fontName, text)

	var clickTimer = Timer().set(0.2f, false)

	override fun draw(batch: Batch, parentAlpha: Float) {
		super.draw(batch, parentAlpha)
		// The timer advances only while drawing, so the scale reset depends on the label being
		// drawn each frame.
		if(!clickTimer.update().isActive) {
			setFontScale(1f)
		}
	}

	fun setOnClick(onClick: () -> Unit) {
		setTouchable(Touchable.enabled)
		addListener(object : ClickListener() {
			override fun clicked(event: InputEvent?, x: Float, y: Float) {
				setFontScale(1.1f)
				clickTimer.restart()
				onClick()
			}
		})
	}
}
