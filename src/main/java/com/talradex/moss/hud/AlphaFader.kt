/*
 * Animates an actor's alpha between a minimum and a maximum. fadeIn, fadeOut and flash only set a
 * direction. update must run every frame: it moves alpha by speed times frame delta, and once
 * alpha equals a bound it goes idle and fires the matching callback.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Actor
import com.talradex.moss.utils.Utils

class AlphaFader(val actor: Actor) {
	private var status : Status = Status.IDLE
	private var flash = false
	private var manageVisibility = false
	private var minAlpha = 0f
	private var maxAlpha = 1f
	var fadeInSpeed = 3f
	var fadeOutSpeed = 3f

	var onFadedIn: (() -> Unit)? = null
	var onFadedOut: (() -> Unit)? = null

	enum class Status {
		FADING_IN,
		FADING_OUT,
		IDLE
	}

	fun fadeIn() {
		status = Status.FADING_IN
		// The actor is shown before fading starts so the fade-in can be seen; hiding happens only
		// in update, after alpha reaches minAlpha.
		if (manageVisibility) {
			actor.setVisible(true)
		}
	}

	fun fadeInOut(fadeIn: Boolean) {
		if (fadeIn)
			fadeIn()
		else
			fadeOut()
	}

	fun fadeOut() {
		status = Status.FADING_OUT
	}

	fun flash() {
		flash = true
		fadeIn()
	}

	val isFadedIn : Boolean get() {
		return status==Status.IDLE && actor.color.a==maxAlpha
	}

	val isFadedOut : Boolean get() {
		return status==Status.IDLE && actor.color.a==minAlpha
	}

	val isFading : Boolean get() {
		return status != Status.IDLE
	}

	val isFadingIn : Boolean get() {
		return status == Status.FADING_IN
	}

	fun isFadingOut() : Boolean {
		return status == Status.FADING_OUT
	}

	fun setupFading(minAlpha: Float, maxAlpha: Float, initialVisibility: Boolean = true, fadeInSpeed: Float = 3f, fadeOutSpeed: Float = 3f, manageVisibility: Boolean = false) {
		this.minAlpha = minAlpha
		this.maxAlpha = maxAlpha
		actor.color.a = if (initialVisibility) maxAlpha else minAlpha
		// Status is set to a fading state even though alpha already sits at a bound, so the next
		// update can settle it and fire the matching callback.
		this.status = if (initialVisibility) Status.FADING_IN else Status.FADING_OUT
		this.fadeInSpeed = fadeInSpeed
		this.fadeOutSpeed = fadeOutSpeed
		this.manageVisibility = manageVisibility
		if (manageVisibility) {
			actor.setVisible(initialVisibility)
		}
	}

	/// fadeInDuration and fadeOutDuration means exactly how much time it takes to fade from/to min and max alpha
	fun setupFading2(minAlpha: Float, maxAlpha: Float, initialVisibility: Boolean = true, fadeInDuration: Float = 1f, fadeOutDuration: Float = 1f, manageVisibility: Boolean = false) {
		// Each speed is the alpha range divided by the duration. With min 0.4, max 1 and duration
		// 2, the speed is 0.3 alpha per second, so a full fade takes 2 seconds.
		setupFading(minAlpha, maxAlpha, initialVisibility, (maxAlpha - minAlpha) / fadeInDuration, ((maxAlpha - minAlpha)) / fadeOutDuration, manageVisibility)
	}

	fun update() {
		if (status != Status.IDLE) {
			val dt = Gdx.graphics.deltaTime
			actor.color.a = Utils.stepChange(actor.color.a, minAlpha, maxAlpha, fadeInSpeed * dt, fadeOutSpeed * dt, status == Status.FADING_IN, status == Status.FADING_OUT)
			if (status == Status.FADING_IN && actor.color.a==maxAlpha) {
				// A flash turns around at maxAlpha and fades straight back out; the flag is
				// cleared only after the callback has run.
				status = if (flash) Status.FADING_OUT else Status.IDLE
				onFadedIn?.invoke()
				flash = false
			}
			if (status == Status.FADING_OUT && actor.color.a==minAlpha) {
				status = Status.IDLE
				onFadedOut?.invoke()
				if (manageVisibility) {
					actor.setVisible(false)
				}
			}
		}
	}
}
