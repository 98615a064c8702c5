/*
 * Holds a particle system that draws point sprites. create adds a point-sprite batch bound to the
 * given camera. render updates, begins, draws and ends the system, then passes it to the model
 * batch.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.g3d.ModelBatch
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem
import com.badlogic.gdx.graphics.g3d.particles.batches.PointSpriteParticleBatch

class Particles {
    val particleSystem = ParticleSystem()

    fun create(cam: Camera){
        val pointSpriteBatch = PointSpriteParticleBatch()
        pointSpriteBatch.setCamera(cam)
        particleSystem.add(pointSpriteBatch)
    }

    fun render(modelBatch: ModelBatch) {
        particleSystem.update()
        particleSystem.begin()
        particleSystem.draw()
        particleSystem.end()

        modelBatch.render(particleSystem)
    }
}
