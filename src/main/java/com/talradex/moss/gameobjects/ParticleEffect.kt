/*
 * Wraps one private copy of a loaded 3D particle effect, registers it with the scene's particle
 * system and controls it by switching every emitter's emission mode. Each controller's emitter
 * must be a RegularEmitter, or the casts throw. dispose undoes the registration and returns the
 * pooled vector.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter
import com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter.EmissionMode
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Disposable
import com.talradex.moss.Scene
import com.talradex.moss.utils.Utils

class ParticleEffect(private val scene: Scene, effectFileName: String, stopped: Boolean = true) :
    Disposable {
    /**
     * The asset must already be loaded; copying gives each wrapper its own effect state and
     * transforms.
     */
    val effect: com.badlogic.gdx.graphics.g3d.particles.ParticleEffect = scene.assetManager.get(effectFileName, com.badlogic.gdx.graphics.g3d.particles.ParticleEffect::class.java).copy()
    private val tempV3 = Utils.poolV3.obtain()
    val m4 = Matrix4()

    init {
        effect.init()
        if (stopped)
            stop()
        scene.particles.particleSystem.add(effect)
    }

    override fun dispose() {
        scene.particles.particleSystem.remove(effect)
        effect.dispose()
        Utils.poolV3.free(tempV3)
    }

    /**
     * Lets the running cycle play out instead of cutting it, so isComplete turns true once
     * particles end.
     */
    fun finish() {
        for (controller in effect.controllers) {
            (controller.emitter as RegularEmitter).setEmissionMode(EmissionMode.EnabledUntilCycleEnd)
        }

    }

    fun isComplete(): Boolean {
        return effect.isComplete
    }

    fun rotate(angle: Float) {
        effect.rotate(Vector3.Y, angle)
    }

    /**
     * With onlyIfActive, a finished effect is not moved; m4 keeps only translation set here.
     */
    fun setPosition(x: Float, y: Float, z: Float, onlyIfActive: Boolean = false) {
        if (onlyIfActive && effect.isComplete)
            return
        m4.setTranslation(x, y, z)
        effect.setTransform(m4)
    }

    fun setPosition(position: Vector3, onlyIfActive: Boolean = false) {
        setPosition(position.x, position.y, position.z, onlyIfActive)
    }

    fun start() {
        for (controller in effect.controllers) {
            (controller.emitter as RegularEmitter).setEmissionMode(EmissionMode.Enabled)
        }
        effect.start()
    }

    fun stop() {
        for (controller in effect.controllers) {
            (controller.emitter as RegularEmitter).setEmissionMode(EmissionMode.Disabled)
        }
        effect.end()
    }
}
