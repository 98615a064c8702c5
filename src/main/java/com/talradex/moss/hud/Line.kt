/*
 * Draws a line segment from the actor position to (x2, y2) with its own ShapeRenderer, pausing the
 * stage batch meanwhile.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.scenes.scene2d.Actor

class Line() : Actor() {
    var x2: Float = 0f
    var y2: Float = 0f
    val shapeRenderer = ShapeRenderer()

    override fun draw(batch: Batch, alpha: Float) {
        // The batch is ended first because it and the ShapeRenderer cannot draw at once; it is
        // restarted below for the actors after this one.
        batch.end()

        Gdx.gl.glEnable(GL20.GL_BLEND)
        // Shares the batch projection so line coordinates match the stage.
        shapeRenderer.projectionMatrix = batch.projectionMatrix
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.color.set(color)
        shapeRenderer.line(x, y, x2, y2)
        shapeRenderer.end()
        Gdx.gl.glDisable(GL20.GL_BLEND)

        batch.begin()
    }

    fun setPosition(x: Float, y: Float, x2: Float, y2: Float) {
        super.setPosition(x, y)
        this.x2 = x2
        this.y2 = y2
    }
}
