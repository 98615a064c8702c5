/*
 * Animates a points hex icon: each update, the animator steps points toward a target and scales
 * the counter image and propeller as it runs.
 */
package com.talradex.moss.hud

import kotlin.math.sign

class AnimatedPointsHexIcon(gameHUD: HUDLayer) : PointsHexIcon(gameHUD) {
	private val animator = PointsCounterAnimator(gameHUD,
			incPoints = { points += it * stepChangeSign },
			getPoints = { points },
			updateGraphics =
			fun(iconOffsetY: Float, align: Int, i: Float) {
				counter.label.resetSize()
				counter.label.setPosition(x, y + iconOffsetY, align)
				val scale = i * 0.3f + 1
				counter.image.setScale(scale)
				propeller.setScale(scale)
			}
	)

	override fun setPosition(x: Float, y: Float) {
		super.setPosition(x, y)
		animator.setPosition(x, y)
	}

	var stepChangeSign = 0

	fun setTargetPoints(target: Int) {
		animator.setTargetPoints(target)
		// The sign comes from the points held before animation starts, so incPoints counts up for
		// a higher target and down for a lower one.
		stepChangeSign = (target - points).sign
	}

	override fun update() {
		super.update()
		animator.update()
	}
}
