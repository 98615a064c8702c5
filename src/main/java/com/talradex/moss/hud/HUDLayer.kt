/*
 * Base class for a HUD layer that owns scene2D actors and logical elements. While a layer is
 * active, its tracked actors sit on the shared stage. deactivate takes them off the stage but
 * keeps them listed, and activate adds them back. Elements register with their layer while they
 * are constructed. The layer then forwards afterSceneConstruction and update calls to them in
 * insertion order.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Array
import kotlin.reflect.KClass

abstract class HUDLayer(hud: HUD, active: Boolean = true) {
    val hud = hud
    private val actors = Array<Actor>()

    init {
        hud.addLayer(this)
    }

    private var active = active
    val isActive
        get() = active

    fun activate() {
        actors.forEach { hud.stage2D.addActor(it) }
        active = true
    }

    protected val elements = Array<Element>()

    private fun add(element: Element) {
        elements.add(element)
    }

    /**
     * An actor added while the layer is inactive stays tracked and only reaches the stage on the
     * next activate.
     */
    fun add(actor: Actor) {
        actors.add(actor)
        if (active) hud.stage2D.addActor(actor)
    }

    open fun afterSceneConstruction() {
        elements.forEach { it.afterSceneConstruction() }
    }

    /**
     * Re-adding the actor to the stage makes it the last child, so it is drawn on top; the actors
     * list is not changed.
     */
    fun bringToFront(actor: Actor) {
        actor.remove()
        hud.stage2D.addActor(actor)
    }

    fun deactivate() {
        actors.forEach { it.remove() }
        active = false
    }

    fun getActorsCount() = actors.size

    open fun render() {}

    /**
     * Dropping the actor from the list as well means a later activate will not bring it back.
     */
    fun remove(actor: Actor) {
        actor.remove()
        actors.removeValue(actor, true)
    }

    /**
     * Elements passed in ignoreElement keep their current visibility.
     */
    fun setVisibility(visible: Boolean, vararg ignoreElement: Element) {
        elements.filter { it !in ignoreElement }.forEach { it.setVisible(visible) }
    }

    open fun update() {
        elements.forEach { it.update() }
    }


    /**
     * Adds itself to its layer's elements from init, so every element receives the layer's
     * per-frame update.
     */
    abstract class Element(hudLayer: HUDLayer) {
        open val hudLayer = hudLayer
        private val modifiers = Array<HUDModifier>()
        var visible = true
            private set

        init {
            this.hudLayer.add(this)
        }

        /**
         * element is set before the modifier joins the list, so its lateinit field is ready for
         * the first update; the same modifier is returned for chaining.
         */
        fun <T : HUDModifier> addModifier(modifier: T): T {
            modifier.element = this
            modifiers.add(modifier)
            return modifier
        }

        open fun afterSceneConstruction() {}

        /**
         * Returns the first modifier whose class is exactly modifierClass.
         */
        fun <T : HUDModifier> getModifier(modifierClass: KClass<T>): T? =
                modifiers.find { it::class == modifierClass } as T?

        abstract fun setPosition(x: Float, y: Float)
        fun setPosition(pos: Vector2) {
            setPosition(pos.x, pos.y)
        }

        protected open fun setVisibility(visible: Boolean) {}
        /**
         * Stores the flag, then calls the subclass hook that shows or hides the actual actors.
         */
        fun setVisible(value: Boolean) {
            visible = value
            setVisibility(value)
        }

        open fun update() {
            modifiers.forEach { if (it.enabled) it.update() }
        }
    }
}
