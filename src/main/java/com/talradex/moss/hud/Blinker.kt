/*
 * Blinks an element by toggling its visibility every 0.05 seconds, ten times, and then leaves it
 * visible; blink restarts the sequence.
 */
package com.talradex.moss.hud

import com.talradex.moss.utils.Timer

class Blinker : HUDModifier() {
	override var enabled = true
	private val timer = Timer().set(.05f, false)
	private val blinksCount = 10
	private var blinkNo = blinksCount+1

	fun blink() {
		blinkNo = 1
		timer.restart()
		element.setVisible(false)
	}

	override fun update() {
		if(blinkNo <= blinksCount && !timer.update().isActive) {
			element.setVisible(!element.visible)
			blinkNo++
			timer.restart()
			if(blinkNo > blinksCount) element.setVisible(true)
		}
	}
}
