/*
 * An actor that draws a filled circle in its colour at its position, using its own ShapeRenderer.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.scenes.scene2d.Actor

class Circle : Actor() {
    private var radius = 1F
    private val shapeRenderer = ShapeRenderer()

    override fun draw(batch: Batch, alpha: Float) {
        // A Batch and a ShapeRenderer can't draw at the same time, so the batch is ended here and
        // restarted at the end, leaving it as the caller had it.
        batch.end()
        // Blending is switched on so the colour's alpha takes effect, and switched off again
        // afterwards.
        Gdx.gl.glEnable(GL20.GL_BLEND)

        // Using the batch's projection puts the circle in the same coordinates as the other
        // actors.
        shapeRenderer.projectionMatrix = batch.projectionMatrix
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.color.set(color)
        shapeRenderer.circle(x, y, radius)
        shapeRenderer.end()

        Gdx.gl.glDisable(GL20.GL_BLEND)
        batch.begin()
    }

    /**
     * x and y are the circle's centre, because ShapeRenderer.circle takes the centre.
     */
    fun setPositionAndRadius(x : Float, y : Float, radius : Float) {
        super.setPosition(x, y)
        this.radius = radius
    }

}
