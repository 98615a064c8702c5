/*
 * Holds one scene2D stage and an ordered list of layers, and does nothing each frame while GP.HUD
 * is off. Layers add themselves through addLayer when they are built. render draws the stage first
 * and then calls the active layers in insertion order. update advances the stage, then the camera
 * shaker, then the active layers.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.Array
import com.talradex.moss.BasicScene
import com.talradex.moss.GP
import com.talradex.moss.MossException
import kotlin.reflect.KClass

class HUD(scene: BasicScene) {

    val stage2D = Stage().apply { viewport.apply(true) }
    val scene = scene

    private val layers = Array<HUDLayer>()
    val camShaker = CameraShaker(stage2D.camera.position)

    /**
     * Gdx.input.inputProcessor must already be an InputMultiplexer, otherwise this cast throws
     * ClassCastException.
     */
    init {
        (Gdx.input.inputProcessor as InputMultiplexer).addProcessor(stage2D)
    }

    internal fun addLayer(layer: HUDLayer) {
        layers.add(layer)
    }

    fun afterSceneConstruction() {
        if (!GP.HUD) return
        layers.forEach { it.afterSceneConstruction() }
    }

    /**
     * Matches subclasses through isInstance, returns the first hit and throws MossException when
     * none matches; the KClass overload below needs the exact class and returns null instead.
     */
    fun <T : HUDLayer> findLayer(layerClass: Class<out T>): T =
            (layers.find {
                layerClass.isInstance(it)
            } ?: throw MossException("Could not find HUD.HUDLayer ${layerClass.simpleName}")) as T

    fun <T : HUDLayer> findLayer(layerClass: KClass<T>): T? =
            layers.find {
                it::class == layerClass
            } as T?

    fun <T : HUDLayer> removeLayer(layerClass: KClass<T>) {
        // With no layer of exactly this class, the !! throws a NullPointerException.
        val layer = findLayer(layerClass)!!
        layer.deactivate()
        layers.removeValue(layer, true)
    }

    fun render() {
        if (!GP.HUD) return
        stage2D.draw()
        layers.forEach { if (it.isActive) it.render() }
    }

    fun update() {
        if (!GP.HUD) return
        stage2D.act()
        camShaker.update()
        layers.forEach { if (it.isActive) it.update() }
    }
}
