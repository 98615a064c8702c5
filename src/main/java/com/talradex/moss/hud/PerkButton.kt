/*
 * Drives one perk's HUD button: a click spends one stored unit and activates the perk, after which
 * the counter image blinks and six dots around it vanish one by one as the perk's time runs out.
 * Activation and cancellation are announced through the events manager, and a PerkDeactivatedEvent
 * for the same perk ends the active state from outside. The stored count in the game state
 * supplies the displayed number and decides whether the button stays clickable.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Colors
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.events.CancelPerkEvent
import com.talradex.moss.events.PerkActivatedEvent
import com.talradex.moss.events.PerkDeactivatedEvent
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.utils.Timer

class PerkButton(hudLayer: HUDLayer, iconTexture: String, private val perkId: String, timeOut: Float) : IconWithCounter(hudLayer, iconTexture) {
    private var active = false
    private var highlighted = false
    private val blinkTimer = Timer().set(0.3f, false)
    private var targetColor = Colors.get("R")
    /**
     * This is the entry held in GP.gameState, so decrementing count here changes the game state's
     * value.
     */
    private var itemPrefs = GP.gameState.storeItemsPData[perkId] as CountableStoreItem.PData
    private val progressDots = arrayOf(Icon(hudLayer, "dot"), Icon(hudLayer, "dot"), Icon(hudLayer, "dot"), Icon(hudLayer, "dot"), Icon(hudLayer, "dot"), Icon(hudLayer, "dot"))
    private var progressStep = 0
    /**
     * Each dot lasts timeOut divided by six; a timeOut of 12 keeps each dot for 2 seconds. A
     * timeOut of 0 gives a zero duration, which disables the countdown, so the perk stays active
     * until clicked or deactivated by event.
     */
    private var progressTimer = Timer().set(timeOut / progressDots.size, false)

    init {
        GP.game.eventsManager.subscribe(hudLayer.hud.scene, PerkDeactivatedEvent::class, this::onEvent)
        this.image.alphaFader.setupFading(0.6f, 1f, initialVisibility = true)

        // The dots are laid out in a circle and start hidden
        progressDots.forEachIndexed { index, dot ->
            dot.image.alphaFader.setupFading(0f, 1f, initialVisibility = false)
            dot.image.setOrigin(Align.center)
            // Each dot is rotated about its own center by 60 degrees times its index; since
            // setPosition puts all dots at the counter's center, the rotations spread them into a
            // ring.
            dot.image.rotation = (360f / progressDots.size) * index
        }

        this.setOnClick {
            if (this.active) {
                GP.game.eventsManager.emit(CancelPerkEvent(this.perkId))
                this.deactivate()
            }
            else {
                this.activate()
            }
        }
    }

    private fun activate() {
        this.active = true
        GP.game.eventsManager.emit(PerkActivatedEvent(this.perkId))
        this.itemPrefs.count -= 1
        this.setCount(this.itemPrefs.count)
        GP.gameStateManager.saveToGPGS()

        // The countdown starts at the last dot, index 5, and walks down to 0.
        this.progressStep = this.progressDots.size - 1
        this.startBlinking()
        this.startTimer()
    }

    private fun deactivate() {
        this.active = false
        this.stopBlinking()
        this.stopTimer()
        // Once the last unit is spent, the button can no longer be clicked.
        this.clickEnabled = this.itemPrefs.count > 0
    }

    private fun startBlinking() {
        this.blinkTimer.restart()
        this.image.alphaFader.fadeOut()
    }

    private fun startTimer() {
        if (this.progressTimer.duration == 0f) {
            return
        }

        this.counter.label.alphaFader.fadeOut()
        this.progressDots.forEach { it.image.alphaFader.fadeIn() }
        this.progressTimer.restart()
    }

    private fun stopBlinking() {
        this.image.alphaFader.fadeIn()
        this.counter.image.color.set(Color.WHITE)
    }

    private fun stopTimer() {
        if (this.progressTimer.duration == 0f) {
            return
        }

        this.counter.label.alphaFader.fadeIn()
        this.progressDots.forEach { it.image.alphaFader.fadeOut() }
    }

    fun onEvent(event: PerkDeactivatedEvent) {
        if (event.perkId == this.perkId) {
            this.deactivate()
        }
    }

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        this.progressDots.forEach { it.setPosition(this.counter.image.getX(Align.center), this.counter.image.getY(Align.center)) }
    }

    override fun update() {
        super.update()

        if (this.active) {
            if (this.blinkTimer.isActive) {
                this.counter.image.color.lerp(targetColor, this.blinkTimer.update().progress)
            } else {
                this.highlighted = !this.highlighted
                // Each time the blink timer finishes, the target alternates between white and the
                // "R" named color and the timer restarts, so the counter image pulses.
                this.targetColor = if (this.highlighted) Color.WHITE else Colors.get("R")
                this.blinkTimer.restart()
            }

            // When a dot's interval ends it fades out; after dot 0 the perk is cancelled the same
            // way a click would cancel it.
            if (this.progressTimer.duration > 0f && this.progressTimer.update().justStopped) {
                this.progressDots[this.progressStep].image.alphaFader.fadeOut()
                if (this.progressStep > 0) {
                    this.progressStep--
                    this.progressTimer.restart()
                } else {
                    GP.game.eventsManager.emit(CancelPerkEvent(this.perkId))
                    this.deactivate()
                }
            }
        }
    }
}
