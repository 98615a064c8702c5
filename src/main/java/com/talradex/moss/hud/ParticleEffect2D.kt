/*
 * Wraps a loaded particle effect in a scene2d actor that joins its HUD layer on creation, advances
 * and draws the effect each frame, and keeps the effect's position matched to the actor's.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor

class ParticleEffect2D(val hudLayer: HUDLayer, fileName: String) : Actor() {
    /**
     * The copy constructor gives this actor its own effect state, so several actors can use one
     * asset loaded by the asset manager.
     */
    private val effect: ParticleEffect = ParticleEffect(this.hudLayer.hud.scene.assetManager.get(fileName, ParticleEffect::class.java))
    private var started = false

    init {
        hudLayer.add(this)
    }

    fun start(onlyOnce: Boolean = false) {
        // With onlyOnce, a second start is ignored so a running effect is not reset.
        if (onlyOnce && this.started) {
            return
        }
        this.effect.start()
        this.started = true
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        this.effect.draw(batch, Gdx.graphics.deltaTime)
    }

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        this.effect.setPosition(x, y)
    }

    fun setPosition(pos: Vector2) {
        this.setPosition(pos.x, pos.y)
    }
}
