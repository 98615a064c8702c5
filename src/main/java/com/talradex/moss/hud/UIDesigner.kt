/*
 * A debug tool that moves one registered HUD element and/or scene2d actor around the screen with
 * the arrow keys, logging each new position. The targets and the shared x, y position live in the
 * companion object, so every caller works on the same targets. update must run every frame to poll
 * the keys. x and y start at 0 and are not read from the targets, so the first key press places
 * them near the origin.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.utils.Logger
import com.talradex.moss.utils.Timer

class UIDesigner {
    companion object {
        private var element: HUDLayer.Element? = null
        private var actor: Actor? = null

        private var x: Float = 0f
        private var y: Float = 0f

        private val timer = Timer().set(1f)

        private fun updatePosition() {
            element?.setPosition(x, y)
            actor?.setPosition(x, y, Align.center)
            // Logs the position in pixels and as fractions of GP.widthPx and GP.heightPx, ready to
            // paste back as layout code.
            Logger.debug("HUDElement reposition [$x,$y]px  [GP.widthPx*${x / GP.widthPx}f,GP.heightPx*${y / GP.heightPx}f]%")
        }

        fun registerActor(actor: Actor) {
            this.actor = actor
        }

        fun registerHUDElement(element: HUDLayer.Element) {
            this.element = element
        }

        fun update() {
            if (element == null && actor == null) return

            var step = 1f

            // Holding left Control moves 10 px per frame instead of 1.
            if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) step *= 10

            // Each key is checked on its own, so two keys move diagonally, and opposite keys
            // cancel out but still reposition.
            if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                x += step
                updatePosition()
            }
            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                x -= step
                updatePosition()
            }
            if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
                y += step
                updatePosition()
            }
            if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
                y -= step
                updatePosition()
            }

            // While a target is registered, the banner is logged again each time the timer stops
            // being active.
            if (!timer.update().isActive) {
                Logger.debug("--------------HUDEelementDesigner is ACTIVE--------------")
                timer.restart()
            }
        }
    }
}
