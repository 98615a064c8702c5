/*
 * Keeps a scene's game objects in one insertion-ordered list and drives their lifecycle. add
 * registers each object and then its children, putting physics objects into the mission's dynamics
 * world. onAfterSceneConstruction runs every object's hook and then splits model objects between a
 * merged ModelCache and a list drawn one by one. update and render run each frame; the queries
 * scan the same list.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.g3d.ModelBatch
import com.badlogic.gdx.graphics.g3d.ModelCache
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.Disposable
import com.talradex.moss.gameobjects.BasicObject
import com.talradex.moss.gameobjects.Blimp
import com.talradex.moss.gameobjects.ModelObject
import com.talradex.moss.gameobjects.ModelPhyObject
import com.talradex.moss.gameobjects.PhyObjectInterface
import com.talradex.moss.utils.Logger
import kotlin.reflect.KClass

open class GameObjectsManager(val scene: Scene) : Disposable {

    val objects = Array<BasicObject>()
    private val modelCache = ModelCache()
    private val objectsToRenderWithoutCache = Array<ModelObject>()

    /**
     * Cached instances are drawn as they stood when end() ran, so only objects with
     * excludeFromModelCache set are drawn with their current transform; non-model objects land in
     * neither set.
     */
    private fun setupCachingStrategy() {
        val instances = Array<ModelInstance>()
        objects.forEach {
            if (it is ModelObject) {
                if (!it.excludeFromModelCache) {
                    instances.add(it.modelInstance)
                } else {
                    objectsToRenderWithoutCache.add(it)
                }
            }
        }

        modelCache.begin()
        modelCache.add(instances)
        modelCache.end()

        Logger.debug("ModelCache inside= ${instances.size} outside=${objectsToRenderWithoutCache.size}")
    }

    /**
     * userValue holds the object's index in objects, e.g. the fifth object added gets 4; mask -1
     * lets the body collide with every group. Physics objects require the scene to be a
     * BasicMissionScene, and children follow their parent, so they get higher indices.
     */
    open fun add(obj: BasicObject): BasicObject {
        objects.add(obj)
        if (obj is PhyObjectInterface) {
            obj.rigidBody.userValue = objects.size - 1 // index of the object in objects
            (scene as BasicMissionScene).dynamicsWorld.dw.addRigidBody(obj.rigidBody, obj.getCollisionFilterGroup(), -1)
        }

        obj.children.forEach { add(it) }

        logAddedObject(obj)

        return obj
    }

    fun count(objClass: Class<out BasicObject>): Int {
        var n = 0
        objects.forEach {
            if (objClass.isInstance(it)) {
                n++
            }
        }
        return n
    }

    override fun dispose() {
        objects.forEach { it.dispose() }
        modelCache.dispose()
    }

    /**
     * Returns the first match in insertion order, subclasses included, or null.
     */
    fun find(objClass: Class<out BasicObject>): BasicObject? {
        objects.forEach {
            if (objClass.isInstance(it)) {
                return it
            }
        }
        return null
    }

    fun find(id: String): BasicObject? {
        objects.forEach {
            if (it.id == id) {
                return it
            }
        }
        return null
    }

    fun <T : BasicObject> findAll(objClass: KClass<out T>): Array<T> {
        return findAll(objClass, Array())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BasicObject> findAll(objClass: KClass<out T>, outArray: Array<T>): Array<T> {
        val matches = ArrayList<BasicObject>()
        objects.forEach { obj ->
            if (objClass.isInstance(obj)) {
                matches.add(obj)
            }
        }

        matches.forEach { outArray.add(it as T) }

        return outArray
    }

    open fun logAddedObject(obj: BasicObject) {
        if (obj is PhyObjectInterface) {
            StatsLogger.logPhyObject()
        } else  {
            StatsLogger.logObject()
        }
    }

    /**
     * For blimps, logs the model position against the physics body's interpolated position and
     * their difference; ModelPhyObject instances are skipped.
     */
    fun logPositions(prefix: String) {
        objects.forEach {
            if (it !is ModelPhyObject) {
                if (it is Blimp) {
                    val miPos = Vector3()
                    it.modelInstance.transform.getTranslation(miPos)

                    val phPos = Vector3()
                    it.rigidBody.interpolationWorldTransform.getTranslation(phPos)

                    val diffPos = Vector3().set(miPos).sub(phPos)

                    Logger.debug("$prefix  ${it::class.java.simpleName}/${it.id}  miPos=$miPos  phPos=$phPos  diff $diffPos")
                } else {
                    Logger.debug("$prefix  ${it::class.java.simpleName}/${it.id}")
                }
            }
        }
    }

    fun onAfterSceneConstruction() {
        // The range is fixed at loop start, so objects added by a hook are not visited in this
        // pass. The cache is built afterwards, only once, so render draws only the objects sorted
        // at this point.
        for (i in 0 until objects.size) {
            objects[i].onAfterSceneConstruction()
        }

        setupCachingStrategy()
    }

    fun render(modelBatch: ModelBatch) {
        // Uncached objects honour their render flag; everything in the cache is drawn
        // unconditionally.
        objectsToRenderWithoutCache.forEach {
            if (it.render) {
                modelBatch.render(it.modelInstance, scene.environment)
            }
        }

        modelBatch.render(modelCache, scene.environment)
    }

    fun update() {
        // While paused no object is updated; objects with update set to false are always skipped.
        if (scene.paused) {
            return
        }

        for (i in 0 until objects.size) {
            if (objects[i].update) {
                objects[i].update()
            }
        }
    }
}
